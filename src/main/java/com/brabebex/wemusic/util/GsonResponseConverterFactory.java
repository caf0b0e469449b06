/*
 * Retrofit converter factory whose one Gson instance is shared by every converter it makes; create
 * is the only way to build it.
 */
package com.brabebex.wemusic.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory parsing bodies with Gson through GsonResponseConverter (which also unwraps
 * QQ's MusicJsonCallback(...) JSONP).
 */
public class GsonResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    private GsonResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonResponseConverterFactory create() {
        return new GsonResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Makes a new converter for each requested type, using the Gson adapter for that exact
        // type, generics included, via TypeToken. Request bodies are not overridden, so they use
        // the base Factory's behaviour.
        return new GsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
