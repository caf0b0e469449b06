// Stand-in for Audience Network's AudienceNetworkAds: there is no ad network to start.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    /**
     * This only logs, unlike Audience Network's initialize, which starts the SDK.
     */
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialize: no ad network, ads never fill");
    }
}
