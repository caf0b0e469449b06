// Stand-in for Audience Network's NativeBannerAdView: renders only a loaded ad, and none ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type { HEIGHT_100 }

    /**
     * This always throws, unlike Audience Network's render, which returns the template view.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, NativeAdViewAttributes attributes) {
        throw new IllegalStateException("native banner ad not loaded");
    }
}
