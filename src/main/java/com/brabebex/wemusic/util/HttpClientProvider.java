/*
 * Lazily builds one shared OkHttp client using double-checked locking on a volatile field. The
 * client has a 10 MiB (10,485,760-byte) response cache in an "okhttp" folder under the app cache,
 * 15-second connect and 20-second read timeouts, and retry on connection failure.
 */
package com.brabebex.wemusic.util;

import android.content.Context;

import com.brabebex.wemusic.MusicApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpClientProvider {
    private static volatile okhttp3.OkHttpClient client;

    private static okhttp3.Cache createCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        // If the folder can be neither created nor found, null is returned and the client is built
        // with no cache at all.
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new okhttp3.Cache(cacheDir, 10 * 1024 * 1024);
        }
        return null;
    }

    public static okhttp3.OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new okhttp3.OkHttpClient.Builder()
                            .cache(createCache(MusicApp.appContext))
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true).build();
                }
            }
        }
        return client;
    }
}
