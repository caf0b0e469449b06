package com.brabebex.wemusic.network;

import O00000Oo.O00000o0_2;
import O00000Oo.O00O0Oo;

import O00000o.O000OO;

import android.content.Context;

import com.google.gson.O0000Oo0;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClientFactory {

    /**
     * Built on the first getSearchApi call and then reused, so only the first caller's context
     * sets the cache directory.
     */
    private static O000OO retrofit = null;

    /**
     * Returns null when the directory can neither be created nor found.
     */
    private static O00000o0_2 createHttpCache(Context context) {
        // mkdirs returns false for a directory that already exists, so the check below also tests
        // isDirectory.
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");

        // make sure the cache dir exists
        if (!cacheDir.mkdirs() && !cacheDir.isDirectory())
            return null;

        // set up a 10MB http cache
        return new O00000o0_2(cacheDir, 10L * 1024 * 1024); // 10MB
    }

    /**
     * Builds the client once and then returns a SearchApi from it on every call.
     */
    public static SearchApi getSearchApi(Context context) {
        if (retrofit == null) {
            /**
             * Build the JSON converter with GSON
             */
            O00000o.O000000o.O000000o.O000000o_2 gsonConverterFactory =
                    O00000o.O000000o.O000000o.O000000o_2.O000000o(new O0000Oo0()
                            .O000000o());
            /**
             * Http client with the disk cache and connect/read timeouts
             */
            O00O0Oo okHttpClient = new O00O0Oo.O000000o_2()
                    .O000000o(createHttpCache(context))
                    .O000000o(15000L, TimeUnit.MILLISECONDS)
                    .O00000Oo(20000L, TimeUnit.MILLISECONDS)
                    .O000000o();

            retrofit =
                    new O000OO.O000000o_2()
                            .O000000o("http://api.app-backend.example/music/")
                            .O000000o(okHttpClient)
                            .O000000o(gsonConverterFactory)
                            .O000000o();
        }

        return retrofit.O000000o(SearchApi.class);
    }
}
