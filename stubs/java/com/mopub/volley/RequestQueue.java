// Stand-in for MoPub's Volley RequestQueue: the ad network is absent, so each request fails on the main thread.
package com.mopub.volley;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(new VolleyError("ad network unavailable: " + request.getUrl()));
            }
        });
        return request;
    }
}
