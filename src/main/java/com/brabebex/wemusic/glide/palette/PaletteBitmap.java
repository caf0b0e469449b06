/*
 * Pairs a bitmap with the Palette extracted from it. Transcoder plugs into a Glide request, as in
 * SongArtRequest. It generates the Palette synchronously from each decoded bitmap and wraps the
 * pair in a Resource whose size and recycling are those of the bitmap alone.
 */
package com.brabebex.wemusic.glide.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Util;

/**
 * A loaded bitmap with the Palette generated from it.
 */
public class PaletteBitmap {
    private final Bitmap bitmap;
    private final Palette palette;

    public PaletteBitmap(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Palette getPalette() {
        return palette;
    }

    /**
     * Glide transcoder that adds the Palette to a decoded bitmap.
     */
    public static class Transcoder implements ResourceTranscoder<Bitmap, PaletteBitmap> {
        private final BitmapPool bitmapPool;

        /**
         * Takes the pool once from the Glide singleton so recycle() can return bitmaps to it.
         */
        public Transcoder(Context context) {
            bitmapPool = Glide.get(context).getBitmapPool();
        }

        @Override
        public Resource<PaletteBitmap> transcode(Resource<Bitmap> toTranscode) {
            final Bitmap bitmap = toTranscode.get();
            // generate() is synchronous, so every load pays for extracting the palette here.
            final PaletteBitmap paletteBitmap = new PaletteBitmap(bitmap, Palette.from(bitmap).generate());
            return new Resource<PaletteBitmap>() {
                @Override
                public PaletteBitmap get() {
                    return paletteBitmap;
                }

                @Override
                public int getSize() {
                    // Only the bitmap's bytes are reported; the Palette is not counted.
                    return Util.getBitmapByteSize(bitmap);
                }

                @Override
                public void recycle() {
                    // The bitmap goes back to the pool for reuse, and is recycled only if the pool
                    // refuses it. In both cases a PaletteBitmap still holding it must not draw it
                    // afterwards.
                    if (!bitmapPool.put(bitmap)) {
                        bitmap.recycle();
                    }
                }
            };
        }

        @Override
        public String getId() {
            // Glide uses this id as part of its cache keys, so changing it stops earlier cached
            // entries from matching.
            return "PaletteBitmap.Transcoder";
        }
    }
}
