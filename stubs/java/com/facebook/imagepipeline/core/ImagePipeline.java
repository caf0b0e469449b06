// Stand-in for Fresco's ImagePipeline: the image caches (Glide's).
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImagePipeline {
    private final Context context;

    ImagePipeline(Context context) {
        this.context = context;
    }

    public void clearMemoryCaches() {
        // Glide asserts that this runs on the main thread, while Fresco's clearMemoryCaches has no
        // such rule.
        Glide.get(context).clearMemory();
    }
}
