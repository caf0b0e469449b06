// Stand-in for Fresco's entry point: image loading is handed to Glide 3.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public final class Fresco {
    /**
     * Only the pipeline factory is set up here, while Fresco's initialize also prepares the Drawee
     * views.
     */
    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config);
    }
}
