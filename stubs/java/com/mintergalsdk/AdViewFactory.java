// Stand-in for the backup ad SDK's AdViewFactory: no ad ever loads, so there are no views and nothing shows.
package com.mintergalsdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

public final class AdViewFactory {
    public static void init(Context context, String appId, String bannerId, String interstitialId) {
        Log.i("mintergalsdk", "AdViewFactory.init: no ad network");
    }

    public static void init() {
        Log.i("mintergalsdk", "AdViewFactory.init: no ad network");
    }

    public static void preload() {
        Log.i("mintergalsdk", "AdViewFactory.preload: no fill");
    }

    public static void load() {
        Log.i("mintergalsdk", "AdViewFactory.load: no fill");
    }

    public static boolean isLoaded() {
        return false;
    }

    public static View createAdView() {
        return null;
    }

    public static View getBannerView() {
        return null;
    }

    public static boolean isInterstitialShowing() {
        return false;
    }

    public static void showInterstitial() {
        Log.i("mintergalsdk", "AdViewFactory.showInterstitial: nothing loaded");
    }

    public static boolean isShowing() {
        return false;
    }

    public static void show() {
        Log.i("mintergalsdk", "AdViewFactory.show: nothing loaded");
    }
}
