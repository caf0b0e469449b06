// Stand-in for the backup ad SDK's BackupAdManager: loads never fill (the success callback never runs), no views.
package com.mintergalsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public final class BackupAdManager {
    public static void init(Context context, String appId, String appKey, boolean debug) {
        Log.i("mintergalsdk", "BackupAdManager.init: no ad network");
    }

    public static void init(Activity activity) {
        Log.i("mintergalsdk", "BackupAdManager.init: no ad network");
    }

    public static void loadAd(Runnable onLoaded) {
        Log.i("mintergalsdk", "BackupAdManager.loadAd: no fill");
    }

    public static void preloadAd() {
        Log.i("mintergalsdk", "BackupAdManager.preloadAd: no fill");
    }

    public static void preloadAd(Activity activity) {
        preloadAd();
    }

    public static View getAdView() {
        return null;
    }

    public static View getNativeAdView() {
        return null;
    }

    public static View getBackupAdView() {
        return null;
    }

    public static boolean isShowing() {
        return false;
    }

    public static boolean isAdShown() {
        return false;
    }

    public static void release() {
        Log.i("mintergalsdk", "BackupAdManager.release");
    }
}
