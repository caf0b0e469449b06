/*
 * Declares the single GET call for the search endpoint: referer and user-agent are sent as
 * headers, the map becomes the query string, and the raw body comes back as a String.
 */
package com.brabebex.wemusic.share4;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface Share4SearchService {

    @GET(value = "free-mp3-finder/query")
    retrofit2.Call<String> query(@Header(value = "referer") String referer,
                                                @Header(value = "user-agent") String userAgent,
                                                @QueryMap Map<String, String> params);

}
