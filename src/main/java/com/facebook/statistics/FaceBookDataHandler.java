/*
 * Loads the native library "JNIEncrypt" once, when the class initializes, and exposes four native
 * methods backed by it. If loading fails, the error message goes to O0000OOo.O000000o when that is
 * set, and any later native call fails with UnsatisfiedLinkError.
 */
package com.facebook.statistics;

import com.nativelib.loader.NativeLoader;
import com.facebook.internal.O0000OOo;

public class FaceBookDataHandler {
    static {
        try {
            NativeLoader.loadLibrary(O0000OOo.O00000Oo, "JNIEncrypt");
        } catch (Throwable e) {
            if(O0000OOo.O000000o != null) {
                O0000OOo.O000000o.O00000Oo(e.getMessage());
            }
        }
    }
    public static native String encode(Object appId, String appSecrect);
    public static native String decode(Object appId, String appSecrect);
    public static native void handleReferrer(Object context, String referrer);
    public static native int checkSignature(Object context);
}
