// Stand-in for Fresco's DiskCacheConfig: where and how large the image disk cache is (Glide keeps it).
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
    private final File directory;
    private final long maxCacheSize;

    private DiskCacheConfig(Builder builder) {
        directory = new File(builder.baseDirectoryPath, builder.baseDirectoryName);
        maxCacheSize = builder.maxCacheSize;
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private File baseDirectoryPath;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 40L * 1024 * 1024;

        private Builder(Context context) {
            baseDirectoryPath = context.getApplicationContext().getCacheDir();
        }

        public Builder setBaseDirectoryPath(File path) {
            baseDirectoryPath = path;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            baseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        /** Glide has no low-disk-space sizes; only the normal size applies. */
        public Builder setMaxCacheSizeOnLowDiskSpace(long size) {
            return this;
        }

        /**
         * This size is also ignored, while Fresco's builder keeps the very-low-space size.
         */
        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long size) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
