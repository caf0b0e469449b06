/*
 * Holds a shared cached thread pool and a main-looper Handler, plus two drawable ids and a dp
 * conversion.
 */
package com.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmetec.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppUtils {

    public static final Executor executor = Executors.newCachedThreadPool();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getAnimIcon() {
        return R.drawable.ad_animation_list;
    }

    public static int getIcon() {
        return R.drawable.recom_gift_icon;
    }

    public static float dpToPx(Context context, int dp) {
        // No rounding: 3 dp at density 1.5 returns 4.5f, so callers that need whole pixels must
        // round themselves.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
