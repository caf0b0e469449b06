// Stand-in for the backup ad SDK's AdPreloader: preloads never fill.
package com.mintergalsdk;

import android.util.Log;

public final class AdPreloader {
    public static void preload() {
        Log.i("mintergalsdk", "AdPreloader.preload: no fill");
    }

    public static boolean isPreloaded() {
        return false;
    }
}
