// Stand-in for Fresco's ImagePipelineFactory: sets Glide up from the config and holds the pipeline.
package com.facebook.imagepipeline.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        DiskCacheConfig disk = config.mainDiskCacheConfig;
        // Once Glide is set up, a later config's disk cache is ignored, unlike Fresco, which
        // rebuilds from each config.
        if (disk != null && !Glide.isSetup()) {
            Glide.setup(new GlideBuilder(config.context).setDiskCache(
                    new DiskLruCacheFactory(disk.getDirectory().getPath(), (int) Math.min(Integer.MAX_VALUE, disk.getMaxCacheSize()))));
        }
        imagePipeline = new ImagePipeline(config.context);
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
