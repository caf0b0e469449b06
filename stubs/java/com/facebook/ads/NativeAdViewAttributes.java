// Stand-in for Audience Network's NativeAdViewAttributes: style of a rendered ad template.
package com.facebook.ads;

public class NativeAdViewAttributes {
    private int backgroundColor;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
