// Stand-in for MoPub's Volley Request: a URL and its error listener; a cancelled request delivers nothing.
package com.mopub.volley;

public abstract class Request<T> {
    private final String url;
    private final Response.ErrorListener errorListener;
    private boolean canceled;

    protected Request(String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    void deliverError(VolleyError error) {
        if (!canceled && errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
