/*
 * Builds one Retrofit instance for the SoundCloud search API on an OkHttp client with a disk cache
 * and fixed timeouts. It hands out SoundCloudSearchService proxies created from that instance.
 */
package com.brabebex.wemusic.soundcloud;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SoundCloudSearchFactory {
    private static Retrofit retrofit;

    /**
     * Retrofit is built only on the first call, but each call creates a new service proxy from it.
     */
    public static SoundCloudSearchService createService(Context context) {
        if (retrofit == null) {
            GsonConverterFactory converterFactory = GsonConverterFactory.create(new GsonBuilder().create());
            OkHttpClient client = new OkHttpClient.Builder().cache(createCache(context)).connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(20000, TimeUnit.MILLISECONDS).build();

            retrofit = new Retrofit.Builder().baseUrl("https://api-v2.soundcloud.com/search/").client(client).addConverterFactory(converterFactory).build();
        }

        return retrofit.create(SoundCloudSearchService.class);
    }

    /**
     * Uses a 10 MiB cache in the okhttp cache subdirectory; if the directory can be neither
     * created nor found, it returns null and the client runs uncached.
     */
    private static Cache createCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new Cache(cacheDir, 10 * 1024 * 1024);
        }

        return null;
    }


}
