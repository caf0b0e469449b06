package com.brabebex.wemusic.util;

import android.content.Context;

import com.brabebex.wemusic.MusicApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider {
    /**
     * volatile lets the double-checked lock in getClient publish a fully built instance.
     */
    private static volatile O00000Oo.O00O0Oo client;

    private static O00000Oo.O00000o0_2 createCache(Context context) {
        // The cache is 10 * 1024 * 1024 = 10,485,760 bytes. mkdirs returns false for an existing
        // directory, hence the isDirectory check. Returns null when neither holds.
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new O00000Oo.O00000o0_2(cacheDir, 10 * 1024 * 1024);
        }
        return null;
    }

    public static O00000Oo.O00O0Oo getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new O00000Oo.O00O0Oo.O000000o_2()
                            .O000000o(createCache(MusicApp.appContext))
                            .O000000o(15, TimeUnit.SECONDS)
                            .O00000Oo(20, TimeUnit.SECONDS)
                            .O000000o(true).O000000o();
                }
            }
        }
        return client;
    }
}
