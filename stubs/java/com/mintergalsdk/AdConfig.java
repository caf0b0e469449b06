// Stand-in for the backup ad SDK's AdConfig: no ad network, so an interstitial is never allowed.
package com.mintergalsdk;

import android.content.Context;
import android.util.Log;

public final class AdConfig {
    public static void init(Context context, String config) {
        Log.i("mintergalsdk", "AdConfig.init: no ad network");
    }

    public static void init(String appId, String appKey) {
        Log.i("mintergalsdk", "AdConfig.init: no ad network");
    }

    public static boolean canShowInterstitial() {
        return false;
    }

    public static void reset() {
        Log.i("mintergalsdk", "AdConfig.reset");
    }
}
