// Stand-in for MoPub's PositioningSource: loads where ads go in a stream.
package com.mopub.nativeads;

interface PositioningSource {
    interface PositioningListener {
        void onLoad(MoPubNativeAdPositioning.MoPubClientPositioning positioning);

        void onFailed();
    }

    void loadPositions(String adUnitId, PositioningListener listener);
}
