// Stand-in for MoPub's PositioningRequest; with the ad network absent no response comes, so only the error listener is kept.
package com.mopub.nativeads;

import android.content.Context;

import com.mopub.volley.Request;
import com.mopub.volley.Response;

class PositioningRequest extends Request<MoPubNativeAdPositioning.MoPubClientPositioning> {
    PositioningRequest(Context context, String url,
            Response.Listener<MoPubNativeAdPositioning.MoPubClientPositioning> listener,
            Response.ErrorListener errorListener) {
        // The context and success listener are dropped, so no positioning is ever delivered,
        // unlike MoPub's request.
        super(url, errorListener);
    }
}
