// Stand-in for the native library loader: loads lib<name>.so from the library path; throws UnsatisfiedLinkError when it is absent.
package com.nativelib.loader;

import android.content.Context;

public final class NativeLoader {
    public static void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
