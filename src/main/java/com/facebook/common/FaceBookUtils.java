/*
 * Static bridge between the native library and app code. The referrer arriving in O000000o is
 * logged when debug is on and forwarded to the handler set through setReportHandler. If no handler
 * is set when the callback arrives, the value is dropped.
 */
package com.facebook.common;

import android.content.Context;
import android.util.Log;

import com.facebook.statistics.FaceBookDataHandler;

/**
 * Receives the native library's referrer result and hands it to the report handler.
 */
public class FaceBookUtils {

    public interface O000000o_2 {
        void O000000o(String facebookReferer);
    }

    private static boolean debug;

    /**
     * Only one handler is kept; a later setReportHandler replaces the earlier one.
     */
    private static O000000o_2 reportHandler;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setReportHandler(O000000o_2 handler) {
        reportHandler = handler;
    }

    /** Called back from the native library with the handled referrer. */
    public static void O000000o(String facebookReferer) {
        if (debug) {
            Log.d("FaceBookUtils", "report " + facebookReferer);
        }
        if (reportHandler != null) {
            reportHandler.O000000o(facebookReferer);
        }
    }

    /** The native signature check's value; -1 when the native library is not there. */
    public static int getSignature(Context context) {
        try {
            return FaceBookDataHandler.checkSignature(context);
        } catch (Throwable e) {
            return -1;
        }
    }
}
