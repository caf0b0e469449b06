// Stand-in for MoPub's PositioningUrlGenerator: the positioning URL of an ad unit.
package com.mopub.nativeads;

import android.content.Context;
import android.net.Uri;

class PositioningUrlGenerator {
    private String adUnitId;

    PositioningUrlGenerator(Context context) {
    }

    PositioningUrlGenerator withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    String generateUrlString(String host) {
        // Only the id parameter is added, unlike MoPub's generator, which also appends device and
        // app parameters.
        return "https://" + host + "/m/pos?id=" + Uri.encode(adUnitId);
    }
}
