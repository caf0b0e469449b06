// Stand-in for MoPub's MoPubLog: SDK messages to the local log.
package com.mopub.common.logging;

import android.util.Log;

public final class MoPubLog {
    public enum SdkLogEvent { ERROR, CUSTOM }

    public static void log(SdkLogEvent event, String message, Throwable... throwables) {
        Throwable t = throwables.length > 0 ? throwables[0] : null;
        if (event == SdkLogEvent.ERROR) {
            Log.e("MoPub", message, t);
        } else {
            Log.i("MoPub", message, t);
        }
    }
}
