/*
 * Builds the Jamendo service lazily. The first getService call creates a Gson with
 * JamendoDeserializer registered for JamendoModel, an OkHttp client with a disk cache and
 * timeouts, and a Retrofit bound to the v3.0 API base URL. Later calls reuse that Retrofit and
 * only create a new service proxy.
 */
package com.brabebex.wemusic.jamendo;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.brabebex.wemusic.model.JamendoModel;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 实例化jamendo service.
 *
 */
public class JamendoServiceFactory {

    public static String clientId = "YOUR_JAMENDO_CLIENT_ID";
    private static Retrofit retrofit = null;

    private static Cache buildHttpCache(Context context) {
        File cacheDir = new File(context.getCacheDir().getAbsolutePath(), "/okhttp/");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case. If
        // neither holds, the method returns null and the client is built without a cache.
        if (cacheDir.mkdirs() || cacheDir.isDirectory()) {
            return new Cache(cacheDir, 1024 * 1024 * 10); // 10M
        }
        return null;
    }

    public synchronized static String getClientId() {
        return clientId;
    }

    public static JamendoService getService(Context context) {
        if (retrofit == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(JamendoModel.class, new JamendoDeserializer());
            GsonConverterFactory converter = GsonConverterFactory.create(gsonBuilder.create());
            OkHttpClient httpClient = new OkHttpClient.Builder().cache(buildHttpCache(context)).connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
            retrofit = new Retrofit.Builder().baseUrl("https://api.jamendo.com/v3.0/").client(httpClient).addConverterFactory(converter).build();
        }
        return retrofit.create(JamendoService.class);
    }
}
