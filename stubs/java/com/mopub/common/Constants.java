// Stand-in for MoPub's Constants: the ad server host.
package com.mopub.common;

public final class Constants {
    public static final String HOST = "ads.mopub.com";
}
