/*
 * Calls Baidu ting REST methods with blocking OkHttp requests and parses the JSON with org.json.
 * searchSongs maps one result page to BaiduBean items and keeps each song's id and its
 * comma-separated bitrate list. getSongUrl takes those two values back later to resolve a download
 * link. Both go through get, which holds the calling thread until the whole body is read.
 */
package com.brabebex.wemusic.remote;

import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.util.HttpClientProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Baidu ting API: song search (one page of 50) and a song's download link at a given bitrate.
 */
public class BaiduMusicApi {

    /**
     * Each request appends a method name and that method's own parameters to this prefix, which
     * already fixes format=json.
     */
    private static final String BASE = "http://tingapi.ting.baidu.com/v1/restserver/ting?format=json&method=";

    public static List<BaiduBean> searchSongs(String query) throws Exception {
        // getJSONObject("result") throws when result is absent, so the whole search fails; a
        // missing song_info or song_list only gives an empty list.
        JSONObject info = new JSONObject(get(BASE + "baidu.ting.search.merge&query=" + URLEncoder.encode(query, "UTF-8")
                + "&page_no=1&page_size=50&type=0")).getJSONObject("result").optJSONObject("song_info");
        JSONArray songs = info == null ? null : info.optJSONArray("song_list");
        List<BaiduBean> list = new ArrayList<>();
        for (int i = 0; songs != null && i < songs.length(); i++) {
            JSONObject o = songs.getJSONObject(i);
            BaiduBean song = new BaiduBean();
            song.songId = o.getString("song_id");
            // The int id is the hash of the string song id, so two different song ids can share an
            // id.
            song.id = song.songId.hashCode();
            // Strips the <em> and </em> highlight tags around matched words, e.g. "<em>Hello</em>
            // World" becomes "Hello World".
            song.title = o.optString("title").replaceAll("</?em>", "");
            song.artistName = o.optString("author").replaceAll("</?em>", "");
            song.albumName = o.optString("album_title");
            song.songimages = o.optString("pic_small");
            song.all_rate = o.optString("all_rate");
            // file_duration is read as seconds and stored as milliseconds, so 215 becomes 215000;
            // a missing value gives 0.
            song.duration = o.optLong("file_duration") * 1000L;
            list.add(song);
        }
        return list;
    }

    /**
     * Blocking; asks for the highest mp3 bitrate up to 320 listed in rate (default 128); "" on failure.
     */
    public static String getSongUrl(String songId, String rate) {
        try {
            int bit = 0;
            // Example: rate "64,128,320,flac" keeps 64, 128 and 320, skips "flac", and bit ends at
            // 320; "1000" would be skipped as above 320; a null or empty rate leaves bit at 0, so
            // 128 is requested.
            for (String r : (rate == null ? "" : rate).split(",")) {
                if (r.trim().matches("\\d+") && Integer.parseInt(r.trim()) <= 320) {
                    bit = Math.max(bit, Integer.parseInt(r.trim()));
                }
            }
            JSONArray bitrate = new JSONObject(get(BASE + "baidu.ting.song.downWeb&songid=" + URLEncoder.encode(songId, "UTF-8")
                    + "&bit=" + (bit == 0 ? 128 : bit))).getJSONArray("bitrate");
            // Only the first bitrate entry is used; a network error, bad JSON or an empty bitrate
            // array all end in the catch and return "".
            return bitrate.getJSONObject(0).getString("file_link");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    private static String get(String url) throws IOException {
        return HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
