/*
 * Retrofit declaration of the Jamendo track search. The fixed query asks for JSON with lyrics, 50
 * tracks per page and relevance order, and getTracks adds the client id, the search text and the
 * offset.
 */
package com.brabebex.wemusic.jamendo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.brabebex.wemusic.model.JamendoModel;

public interface JamendoService {
    @GET(value = "tracks?format=json&include=lyrics&limit=50&audiodlformat=mp32&order=relevance&type=single+albumtrack")
    Call<JamendoModel> getTracks(
            @Query(value = "client_id") String clientId,
            @Query(value = "search") String search,
            @Query(value = "offset") int offset);
}
