/*
 * Searches ccMixter's query API, ranked, up to 50 uploads, and turns each upload that has an mp3
 * file into a CCMixterBean. Each bean carries a direct download URL and a duration. searchSongs
 * wraps fetch so callers get null on any failure rather than an exception. An empty list therefore
 * means the request worked but no upload had an mp3. The request blocks the calling thread.
 */
package com.brabebex.wemusic.remote;

import com.brabebex.wemusic.model.CCMixterBean;
import com.brabebex.wemusic.util.HttpClientProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * ccMixter query API: uploads matching a search, each with its first mp3 file.
 */
public class CCMixterApi {

    /**
     * null when the request or the parse fails.
     */
    public static List<CCMixterBean> searchSongs(String query) {
        try {
            return fetch(query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<CCMixterBean> fetch(String query) throws Exception {
        Request request = new Request.Builder().url("http://ccmixter.org/api/query?f=json&search_type=all&sort=rank&limit=50&search="
                + URLEncoder.encode(query, "UTF-8")).build();
        // The response's top level is a JSON array of uploads, not an object.
        JSONArray uploads = new JSONArray(HttpClientProvider.getClient().newCall(request).execute().body().string());
        List<CCMixterBean> list = new ArrayList<>();
        for (int i = 0; i < uploads.length(); i++) {
            JSONObject o = uploads.getJSONObject(i);
            JSONArray files = o.optJSONArray("files");
            JSONObject mp3 = null;
            // The scan stops at the first file whose mime type is audio/mpeg; uploads with no such
            // file are skipped below, so the list can hold fewer than 50 songs.
            for (int j = 0; files != null && mp3 == null && j < files.length(); j++) {
                JSONObject info = files.getJSONObject(j).optJSONObject("file_format_info");
                if (info != null && "audio/mpeg".equals(info.optString("mime_type"))) {
                    mp3 = files.getJSONObject(j);
                }
            }
            if (mp3 == null) {
                continue;
            }
            CCMixterBean song = new CCMixterBean();
            song.id = o.optInt("upload_id");
            song.title = o.optString("upload_name");
            // Uses the real name, or the user name when the real name is missing or empty.
            song.artistName = o.optString("user_real_name", "").isEmpty() ? o.optString("user_name") : o.optString("user_real_name");
            song.songimages = o.optString("user_avatar_url");
            song.downloadurl = mp3.getString("download_url");
            String ps = mp3.getJSONObject("file_format_info").optString("ps");
            // ps is a colon-separated play time. Each part multiplies the running total by 60
            // before adding, so with duration starting at 0, "3:25" gives 205 s and "1:02:03"
            // gives 3723 s. Values with other characters, such as "3:25.5" or "", leave duration
            // untouched.
            if (ps.matches("[\\d:]+")) {
                for (String part : ps.split(":")) {
                    song.duration = song.duration * 60 + Long.parseLong(part);
                }
                song.duration *= 1000L;
            }
            list.add(song);
        }
        return list;
    }
}
