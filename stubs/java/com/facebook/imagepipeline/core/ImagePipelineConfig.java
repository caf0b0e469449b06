// Stand-in for Fresco's ImagePipelineConfig: the image loading set-up handed to Fresco.initialize.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineConfig {
    final Context context;
    final DiskCacheConfig mainDiskCacheConfig;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        mainDiskCacheConfig = builder.mainDiskCacheConfig;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private DiskCacheConfig mainDiskCacheConfig;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCacheConfig = config;
            return this;
        }

        /** Glide always decodes downsampled to the target size. */
        public Builder setDownsampleEnabled(boolean enabled) {
            return this;
        }

        /** Glide applies EXIF rotation itself. */
        public Builder setResizeAndRotateEnabledForNetwork(boolean enabled) {
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
