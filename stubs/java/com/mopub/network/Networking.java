// Stand-in for MoPub's Networking: the shared request queue.
package com.mopub.network;

import android.content.Context;

import com.mopub.volley.RequestQueue;

public final class Networking {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }
}
