// Stand-in for Audience Network's NativeAdView: renders only a loaded ad, and none ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type { HEIGHT_300 }

    /**
     * This always throws, unlike Audience Network's render, which returns the template view.
     */
    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        throw new IllegalStateException("native ad not loaded");
    }
}
