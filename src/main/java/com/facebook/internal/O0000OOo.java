/*
 * Every native entry point first stores the application context in O00000Oo and then calls
 * FaceBookDataHandler. Any Throwable goes to report, which forwards its message to the callback
 * registered by the two-argument O000000o. The entry points differ only in what follows a failure.
 * The signature check returns -1, the referrer call swallows it, and the decode call rethrows it.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.common.FaceBookUtils;
import com.facebook.statistics.FaceBookDataHandler;

/**
 * Java side of the native JNIEncrypt library (FaceBookDataHandler). A failed native call is
 * reported to O000000o.O000000o and thrown on to the caller.
 */
public class O0000OOo {

    /**
     * Within this class, report only ever calls O000000o on this callback.
     */
    public interface O000000o_2 {
        void O000000o(String msg);

        void O00000Oo(String msg);
    }

    /** Error callback; O00000Oo gets a library load error, O000000o a failed native call. */
    public static O000000o_2 O000000o;

    /** Context the native library is loaded with. */
    public static Context O00000Oo;

    public static void O000000o(Context context, O000000o_2 callback) {
        // Registering also stores the application context, so it may come before any native call.
        O00000Oo = context.getApplicationContext();
        O000000o = callback;
    }

    /** Loads the library and checks the APK signature; returns the native check's result. */
    public static int O000000o(Context context) {
        try {
            O00000Oo = context.getApplicationContext();
            return FaceBookDataHandler.checkSignature(context);
        } catch (Throwable e) {
            report(e);
            return -1;
        }
    }

    /** Decodes a hidden string in the native library. */
    public static String O000000o(Context context, String encrypted) {
        try {
            O00000Oo = context.getApplicationContext();
            return FaceBookDataHandler.decode(context, encrypted);
        } catch (Throwable e) {
            report(e);
            // Rethrown after reporting, so callers see the original Throwable and get no fallback
            // string.
            throw e;
        }
    }

    /** Hands the install referrer to the native library; it answers through FaceBookUtils. */
    public static void O00000Oo(Context context, String referrer) {
        try {
            O00000Oo = context.getApplicationContext();
            FaceBookDataHandler.handleReferrer(context, referrer);
        } catch (Throwable e) {
            // Unlike the other two calls, the failure ends here; nothing is returned or thrown.
            report(e);
        }
    }

    private static void report(Throwable e) {
        if (O000000o != null) {
            // String.valueOf turns a null message into the text null, so the callback never
            // receives null.
            O000000o.O000000o(String.valueOf(e.getMessage()));
        }
    }
}
