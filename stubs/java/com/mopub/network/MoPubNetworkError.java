// Stand-in for MoPub's MoPubNetworkError: a VolleyError with a reason.
package com.mopub.network;

import com.mopub.volley.VolleyError;

public class MoPubNetworkError extends VolleyError {
    /**
     * MoPub's Reason enum has more values than WARMING_UP.
     */
    public enum Reason { WARMING_UP }

    private final Reason reason;

    public MoPubNetworkError(String message, Reason reason) {
        super(message);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
