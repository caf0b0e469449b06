// Stand-in for Audience Network's NativeAdsManager: its loads never fill, so it never holds an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class NativeAdsManager {
    private final String placementId;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    /**
     * This only logs, while Audience Network's manager reports the result to a listener, which
     * this class lacks.
     */
    public void loadAds() {
        Log.i("NativeAdsManager", placementId + ": " + AdError.NO_FILL.getErrorMessage());
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
