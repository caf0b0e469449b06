/*
 * Display helpers that read the context's resources; dp2px does not round, so 10 dp at density 2
 * returns 20.0f.
 */
package com.util;

import android.content.Context;

public class ScreenUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
