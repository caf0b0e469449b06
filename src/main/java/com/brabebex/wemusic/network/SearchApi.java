/*
 * Declares the hot-word GET request returning a HotWord.
 */
package com.brabebex.wemusic.network;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.brabebex.wemusic.model.HotWord;

public interface SearchApi {

    /**
     * The fixed device_type is followed by the hl and region query values.
     */
    @GET(value = "searchkeys?device_type=android")
    retrofit2.Call<HotWord> getHotWords(@Query(value = "hl")String language, @Query(value = "region")String region);
}
