// Stand-in for Audience Network's NativeAd: never loaded.
package com.facebook.ads;

public class NativeAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }
}
