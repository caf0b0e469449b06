package com.brabebex.wemusic.util;

import android.util.Log;

import com.brabebex.wemusic.MusicApp;

/**
 * Logging helper that only logs verbose messages when test mode is on.
 */
public class DebugLog {

    /**
     * Both methods log at verbose level only when MusicApp.isTestMode() is true. Otherwise the
     * message is dropped.
     */
    public static void logVerbose(String tag, String msg) {
        if (MusicApp.isTestMode()) {
            Log.v(tag, msg);
        }
    }

    public static void logVerboseDebug(String tag, String msg) {
        if (MusicApp.isTestMode()) {
            Log.v(tag, msg);
        }
    }
}
