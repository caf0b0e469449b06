// Stand-in for Audience Network's InterstitialAd: never fills (load ends in onError "No fill").
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(listener, this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /** Shows the ad if one is loaded; none ever is. */
    public boolean show() {
        return false;
    }
}
