// Stand-in for MoPub's MoPubNativeAdPositioning: holder of the client positioning type.
package com.mopub.nativeads;

public final class MoPubNativeAdPositioning {
    public static class MoPubClientPositioning {
    }
}
