/*
 * Turns an HTTP response body into an object of type T with the given Gson adapter, acting as a
 * Retrofit response converter. convert passes the body to parseBody, which reads it all as text
 * and parses it; on a parse error it strips a JSONP callback wrapper and parses once more.
 */
package com.brabebex.wemusic.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;
import okhttp3.ResponseBody;

import java.io.IOException;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
	private final Gson gson;
	private final TypeAdapter<T> adapter;

	GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	public T parseBody(ResponseBody value) throws IOException {
		String json = value.string();
		T data = null;
		try {
			 data = adapter.fromJson(json);
		} catch (Exception e) {
			System.out.println("Gson error:" + e.getMessage());
			// Strip a JSONP wrapper and retry
			if (json.startsWith("MusicJsonCallback")) {
				// Keeps the text from the first '{' up to, but not including, the last ')', so
				// MusicJsonCallback({"a":1}) becomes {"a":1}.
				int start = json.indexOf("{");
				int end = json.lastIndexOf(")");
				json = json.substring(start, end);
				System.out.println(json);
			}
			data = adapter.fromJson(json);
		} finally {
			value.close();
		}
		return data;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		return parseBody(value);
	}

}
