/*
 * Fetches ad positioning for an ad unit from a server URL and reports the result once to a
 * listener. On failure it retries with doubling delays and gives up with onFailed once the next
 * delay would reach the limit. loadPositions, the Volley callbacks and the retry runnable share
 * the current request, the listener and retryCount. A new loadPositions call first cancels any
 * earlier request and pending retry. Retries are posted on a Handler bound to the constructing
 * thread's Looper.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;

import com.mopub.common.Constants;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.DeviceUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.network.MoPubNetworkError;
import com.mopub.network.Networking;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;

/**
 * Downloads positioning as specified by the MoPub server.
 */
class ServerPositioningSource implements PositioningSource {
    private final Context appContext;
    private final Handler handler;

    private String requestUrl;
    private PositioningRequest positioningRequest;

    /**
     * Counts the retries scheduled since the last loadPositions call or success. It sets the next
     * delay and tells loadPositions whether a retry may still be pending.
     */
    private int retryCount;

    /**
     * Retry delays double with each attempt (2s, 4s, 8s, ...); retrying stops once the next
     * delay would reach this limit.
     */
    private int maxRetryDelayMs = 1000 * 60 * 5;

    private PositioningListener positioningListener;

    /**
     * Repeats the request with the stored requestUrl. The URL is not regenerated.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            requestPositions();
        }
    };

    private final Response.Listener<MoPubNativeAdPositioning.MoPubClientPositioning> successListener =
            new Response.Listener<MoPubNativeAdPositioning.MoPubClientPositioning>() {
        @Override
        public void onResponse(MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
            deliverPositioning(positioning);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError volleyError) {
            // Only errors that are not MoPubNetworkError, or that have the WARMING_UP reason, are
            // logged. A retry is scheduled for every error.
            if (!(volleyError instanceof MoPubNetworkError)
                    || ((MoPubNetworkError) volleyError).getReason().equals(MoPubNetworkError.Reason.WARMING_UP)) {
                MoPubLog.log(MoPubLog.SdkLogEvent.ERROR, "Failed to load positioning data", volleyError);

                // A null networkResponse means no HTTP reply arrived.
                if (volleyError.networkResponse == null) {
                    // Likely no network connection; log Mopub SDK message
                    if (!DeviceUtils.isNetworkAvailable(appContext)) {
                        MoPubLog.log(MoPubLog.SdkLogEvent.CUSTOM, String.valueOf(MoPubErrorCode.NO_CONNECTION));
                    }
                }
            }

            scheduleRetry();
        }
    };

    ServerPositioningSource(final Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler();
    }

    @Override
    public void loadPositions(final String adUnitId,
            final PositioningListener listener) {
        // Cancels the earlier request so that its callbacks do not act on the new listener.
        if (positioningRequest != null) {
            positioningRequest.cancel();
            positioningRequest = null;
        }
        if (retryCount > 0) {
            handler.removeCallbacks(retryRunnable);
            retryCount = 0;
        }

        positioningListener = listener;
        requestUrl = new PositioningUrlGenerator(appContext).
                withAdUnitId(adUnitId).
                generateUrlString(Constants.HOST);
        requestPositions();
    }

    private void requestPositions() {
        MoPubLog.log(MoPubLog.SdkLogEvent.CUSTOM, "Loading positioning from: " + requestUrl);
        positioningRequest = new PositioningRequest(appContext, requestUrl, successListener,
                errorListener);
        Networking.getRequestQueue(appContext).add(positioningRequest);
    }

    private void deliverPositioning(final MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        if (positioningListener != null) {
            positioningListener.onLoad(positioning);
        }
        // The listener is cleared so that each load reports at most once.
        positioningListener = null;
        retryCount = 0;
    }

    private void scheduleRetry() {
        // The delay is 2^(retryCount+1) seconds: 2 s, 4 s, up to 256 s at retryCount 7. At
        // retryCount 8 the delay is 512000 ms, which reaches the 300000 ms limit, so onFailed
        // fires after 9 failed requests.
        final int retryDelayMS = (int) ((Math.pow(2, (retryCount + 1))) * 1000);
        if (retryDelayMS >= maxRetryDelayMs) {
            MoPubLog.log(MoPubLog.SdkLogEvent.CUSTOM, "Error downloading positioning information");

            if (positioningListener != null) {
                positioningListener.onFailed();
            }
            positioningListener = null;
        } else {
            retryCount++;
            handler.postDelayed(retryRunnable, retryDelayMS);
        }
    }
}
