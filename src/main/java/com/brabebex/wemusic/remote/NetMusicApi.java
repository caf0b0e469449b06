/*
 * Talks to NetEase cloud music web endpoints. searchSongs maps one page of search results to
 * NetMusic beans. getSongUrl resolves one song's stream URL from its numeric id. Every request
 * goes through get, which adds a music.163.com Referer header and blocks until the body is read.
 */
package com.brabebex.wemusic.remote;

import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.util.HttpClientProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Request;

/**
 * NetEase cloud music web API: song search (30 per page) and a song's play/download URL.
 */
public class NetMusicApi {

    public static ArrayList<NetMusic> searchSongs(String query, int offset) throws Exception {
        // offset is the number of results to skip, so zero-based page n uses offset n * 30; a
        // missing result object gives an empty list.
        JSONObject result = new JSONObject(get("http://music.163.com/api/cloudsearch/pc?s="
                + URLEncoder.encode(query, "UTF-8") + "&type=1&offset=" + offset + "&limit=30")).optJSONObject("result");
        JSONArray songs = result == null ? null : result.optJSONArray("songs");
        ArrayList<NetMusic> list = new ArrayList<>();
        for (int i = 0; songs != null && i < songs.length(); i++) {
            JSONObject o = songs.getJSONObject(i);
            NetMusic song = new NetMusic();
            // getInt throws on a missing id and fails the whole search, while the other fields
            // fall back to opt defaults.
            song.id = o.getInt("id");
            song.title = o.optString("name");
            // dt is stored as it comes, with no scaling, unlike the Baidu and ccMixter parsers,
            // which convert seconds.
            song.duration = o.optLong("dt");
            JSONArray ar = o.optJSONArray("ar");
            StringBuilder artists = new StringBuilder();
            for (int j = 0; ar != null && j < ar.length(); j++) {
                // Artist names are joined by a bare comma, e.g. "A,B"; no artists gives "".
                artists.append(j > 0 ? "," : "").append(ar.getJSONObject(j).optString("name"));
            }
            song.artistName = artists.toString();
            JSONObject al = o.optJSONObject("al");
            if (al != null) {
                song.albumName = al.optString("name");
                song.songimages = al.optString("picUrl");
            }
            list.add(song);
        }
        return list;
    }

    /**
     * Blocking; "" when the song has no URL or the request fails.
     */
    public static String getSongUrl(int id) {
        try {
            // %5B and %5D are URL-encoded square brackets, so id 123 sends ids=[123]; only the
            // first data entry is read.
            JSONObject item = new JSONObject(get("http://music.163.com/api/song/enhance/player/url?ids=%5B" + id + "%5D&br=320000"))
                    .getJSONArray("data").getJSONObject(0);
            // A JSON null url gives "" rather than any text, the same value the catch returns.
            return item.isNull("url") ? "" : item.getString("url");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    private static String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).addHeader("Referer", "http://music.163.com/").build();
        return HttpClientProvider.getClient().newCall(request).execute().body().string();
    }
}
