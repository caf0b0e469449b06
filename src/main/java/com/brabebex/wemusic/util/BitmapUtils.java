package com.brabebex.wemusic.util;

import android.graphics.Bitmap;

/**
 * Utility functions for Bitmap operations
 */
public class BitmapUtils {

    /**
     * Calculate optimal inSampleSize for BitmapFactory to decode large images efficiently.
     * This reduces memory usage by decoding at a lower resolution when the target size is smaller.
     *
     * @param width     Original image width
     * @param height    Original image height
     * @param targetSize Target size for the smaller dimension
     * @return inSampleSize value to use in BitmapFactory.Options
     */
    public static int calculateInSampleSize(int width, int height, int targetSize) {
        // Calculate the largest inSampleSize value that is a power of 2
        // and keeps both height and width larger than the requested size
        int inSampleSize = 1;
        // Integer division truncates the aspect ratio before scaling. For example, 1000x3000 with
        // a target of 200 gives threshold = 3*200 = 600, while 1000x1500 gives 1*200 = 200. A zero width
        // or height throws ArithmeticException.
        int threshold = width < height ?
                (targetSize * (height / width)) : (targetSize * (width / height));
        if (height > threshold || width > threshold) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // This doubles while both halved sides stay above threshold. For example, 4000x3000
            // with a target of 300 gives threshold = 300 and a result of 8, which decodes to
            // 500x375.
            while ((halfHeight / inSampleSize) > threshold && (halfWidth / inSampleSize) > threshold) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Scale a bitmap to fit within the specified size while maintaining aspect ratio.
     *
     * @param bitmap     Source bitmap
     * @param targetSize Target size for the smaller dimension
     * @return Scaled bitmap, or the original if already smaller than target
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The shorter side is scaled to targetSize and the longer side keeps the rounded aspect
        // ratio, e.g. 1000x2000 at 300 becomes 300x600. This never upscales, and it returns the
        // same instance when the shorter side is already at or below the target. Passing false
        // turns off bilinear filtering.
        if (width < height) {
            if (targetSize >= width)
                return bitmap;

            int scaledHeight = Math.round(((float) height / width) * targetSize);
            bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, scaledHeight, false);
        } else {
            if (targetSize >= height)
                return bitmap;

            int scaledWidth = Math.round(((float) width / height) * targetSize);
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, targetSize, false);
        }

        return bitmap;
    }
}
