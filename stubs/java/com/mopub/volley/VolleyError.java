// Stand-in for MoPub's Volley VolleyError; no response ever arrives, so networkResponse stays null.
package com.mopub.volley;

public class VolleyError extends Exception {
    public final Object networkResponse = null;

    public VolleyError(String message) {
        super(message);
    }
}
