/*
 * Declares a track search by query text. It asks for streamable tracks ordered by hotness, up to
 * 100 from the start, and Gson parses them into a SoundCModelList.
 */
package com.brabebex.wemusic.soundcloud;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.brabebex.wemusic.model.SoundCModelList;

public interface SoundCloudSearchService {

    @GET(value = "tracks?filter=streamable&order=hotness&limit=100&offset=0&client_id=YOUR_SOUNDCLOUD_CLIENT_ID")
    retrofit2.Call<SoundCModelList> searchTracks(@Query(value = "q") String query);
}
