package com.brabebex.wemusic.soundcloud;

import O00000Oo.O00000o0_2;
import O00000Oo.O00O0Oo;

import O00000o.O000OO;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SoundCloudSearchFactory {
    private static O000OO retrofit;

    public static SoundCloudSearchService createService(Context context) {
        if (retrofit == null) {
            O00000o.O000000o.O000000o.O000000o_2 converterFactory = O00000o.O000000o.O000000o.O000000o_2.O000000o(new GsonBuilder().create());
            O00O0Oo client = new O00O0Oo.O000000o_2().O000000o(createCache(context)).O000000o(15000, TimeUnit.MILLISECONDS).O00000Oo(20000, TimeUnit.MILLISECONDS).O000000o();

            retrofit = new O000OO.O000000o_2().O000000o("https://api-v2.soundcloud.com/search/").O000000o(client).O000000o(converterFactory).O000000o();
        }

        return retrofit.O000000o(SoundCloudSearchService.class);
    }

    private static O00000o0_2 createCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new O00000o0_2(cacheDir, 10 * 1024 * 1024);
        }

        return null;
    }


}
