/*
 * Lazily builds one shared Retrofit instance, using a Gson converter and an OkHttp client with a
 * disk cache and timeouts, and returns SearchApi proxies from it. The Context is read only on the
 * first call, to find the cache directory.
 */
package com.brabebex.wemusic.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClientFactory {

    private static Retrofit retrofit = null;

    /**
     * Returns null when the directory can neither be created nor found. The isDirectory check is
     * needed because mkdirs returns false for an existing directory. The size is 10 × 1024 × 1024
     * = 10,485,760 bytes.
     */
    private static Cache createHttpCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");

        // make sure the cache dir exists
        if (!cacheDir.mkdirs() && !cacheDir.isDirectory())
            return null;

        // set up a 10MB http cache
        return new Cache(cacheDir, 10L * 1024 * 1024); // 10MB
    }

    public static SearchApi getSearchApi(Context context) {
        if (retrofit == null) {
            /**
             * Build the JSON converter with GSON
             */
            GsonConverterFactory gsonConverterFactory =
                    GsonConverterFactory.create(new GsonBuilder()
                            .create());
            /**
             * Http client with the disk cache and connect/read timeouts
             */
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .cache(createHttpCache(context))
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20000L, TimeUnit.MILLISECONDS)
                    .build();

            // The base URL ends in a slash so that relative paths such as searchkeys resolve under
            // music/.
            retrofit =
                    new Retrofit.Builder()
                            .baseUrl("http://api.app-backend.example/music/")
                            .client(okHttpClient)
                            .addConverterFactory(gsonConverterFactory)
                            .build();
        }

        // A new proxy is made on each call, but every proxy shares one client and cache.
        return retrofit.create(SearchApi.class);
    }
}
