/*
 * Writes the message to logcat at debug level under the caller's tag.
 */
package com.seldelio;

import android.util.Log;

public class AdLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
