/*
 * Retrofit interface for one QQ Music search endpoint; callers supply every query parameter
 * through the map and get the body parsed into QQApiModel.
 */
package com.brabebex.wemusic.qqmusic;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import com.brabebex.wemusic.model.QQApiModel;

public interface QQMusicApi {
    @GET("soso/fcgi-bin/client_search_cp")
    Call<QQApiModel> search(@QueryMap Map<String, String> params);
}
