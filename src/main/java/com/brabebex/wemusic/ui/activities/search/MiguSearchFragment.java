/*
 * Searches the Migu music service for the fragment's query and turns the JSON reply into MiguBean
 * items, each with a playback URL. MiguSearchLoader.loadResults builds an OkHttp request for a
 * single page of up to 50 results and runs it synchronously with the client from
 * HttpClientProvider. It then walks songResultData.result and keeps each song's name, an id taken
 * from its contentId, and the first album name and image when present. Songs with no formats are
 * skipped. Paging is off: hasNextPage returns false and resetPage does nothing.
 */
package com.brabebex.wemusic.ui.activities.search;

import okhttp3.Request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.MiguBean;
import com.brabebex.wemusic.util.HttpClientProvider;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.util.DebugLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiguSearchFragment extends BaseSearchFragment {

    @Override
    void resetPage() {

    }

    @Override
    boolean hasNextPage() {
        return false;
    }

    @Override
    AsyncDataLoader createLoader() {
        return new MiguSearchLoader(MusicApp.appContext, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static class MiguSearchLoader extends AsyncDataLoader {

        private MiguSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public MiguSearchLoader(Context context, MiguSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query. It also returns null on any thrown error, such as a
         * network failure, a null response body or a missing JSON key, because the catch falls
         * through to the final null. The finally block posts hideLoading on every path.
         */
        public List<MiguBean> loadResults(){
            try {
                if(TextUtils.isEmpty(fragment.query)){
                    return null;
                }
                if(fragment.searchStarted){
                    MusicUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }

                // The query is URL-encoded as UTF-8. pageNo and pageSize are fixed at 1 and 50, so
                // only the first page is ever requested. Fixed User-Agent and referer headers go
                // with the request.
                Request request = new Request.Builder()
                        .url("http://pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do?ua=Android_migu&version=5.0.1&text="+URLEncoder.encode(fragment.query, "UTF-8")+"&pageNo=1&pageSize=50&searchSwitch={\"song\":1,\"album\":0,\"singer\":0,\"tagSong\":0,\"mvSong\":0,\"songlist\":0,\"bestShow\":1}")
                        .addHeader("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                        .addHeader("referer","http://music.migu.cn/")
                        .build();
                // execute blocks the loader thread, and string() reads the whole body into memory.
                String responseBody = HttpClientProvider.getClient().newCall(request).execute().body().string();
                JSONObject jsonObject = new JSONObject(responseBody);
                // getJSONObject and getJSONArray throw when a key is missing, so the whole search
                // then ends with null rather than an empty list.
                JSONArray jsonArray = jsonObject.getJSONObject("songResultData").getJSONArray("result");
                List<MiguBean> songs = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    MiguBean miguBean = new MiguBean();
                    JSONObject detailJson = jsonArray.getJSONObject(i);
                    miguBean.title = detailJson.getString("name");
                    String contentId = detailJson.getString("contentId");
                    // The id is the String.hashCode of contentId, so the same contentId always
                    // maps to the same int.
                    miguBean.id = contentId.hashCode();
                    // has plus a non-null optJSONArray guards against a missing or non-array
                    // albums value. Only the first album's name is used.
                    if (detailJson.has("albums") && detailJson.optJSONArray("albums") != null && detailJson.getJSONArray("albums").length() > 0) {
                        miguBean.albumName = detailJson.getJSONArray("albums").getJSONObject(0).getString("name");
                    }
                    if (detailJson.has("imgItems") && detailJson.optJSONArray("imgItems") != null && detailJson.getJSONArray("imgItems").length() > 0) {
                        miguBean.songimages = detailJson.getJSONArray("imgItems").getJSONObject(0).getString("img");
                    }
                    // Songs without a non-empty rateFormats array hit the continue below and never
                    // reach songs.
                    if (detailJson.has("rateFormats") && detailJson.optJSONArray("rateFormats") != null && detailJson.getJSONArray("rateFormats").length() > 0) {
                        JSONArray rateFormats = detailJson.getJSONArray("rateFormats");
                        // Prefer the HQ format, otherwise take the first one that is not LQ
                        String downloadurl = "";
                        // First pass: the first format whose formatType is HQ wins. For example,
                        // formats [LQ, PQ, HQ] pick HQ.
                        for (int ii = 0; ii < rateFormats.length(); ii++) {
                            JSONObject format = rateFormats.getJSONObject(ii);
                            if ("HQ".equals(format.getString("formatType"))) {
                                // toneFlag takes the format's formatType and resourceType comes
                                // from the same entry. contentId here is the raw string, not the
                                // hashed id.
                                downloadurl = String.format("http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00&userId=YOUR_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0",
                                        format.getString("formatType"), contentId,
                                        format.getString("resourceType"));
                                break;
                            }
                        }
                        // The second pass runs only when no HQ format was found. [LQ, PQ] picks
                        // PQ, while [LQ] alone leaves downloadurl empty and the song is still
                        // added with an empty URL.
                        if(TextUtils.isEmpty(downloadurl)){
                            for (int ii = 0; ii < rateFormats.length(); ii++) {
                                JSONObject format = rateFormats.getJSONObject(ii);
                                if (!"LQ".equals(format.getString("formatType"))) {
                                    downloadurl = String.format("http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00&userId=YOUR_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0",
                                            format.getString("formatType"), contentId,
                                            format.getString("resourceType"));
                                    break;
                                }
                            }
                        }

                        DebugLog.logVerbose("MiguSearchFragment", " MiguSearchFragment contentId " + contentId + " url: " + downloadurl);
                        miguBean.downloadurl = downloadurl;
                    }else{
                        continue;
                    }
                    songs.add(miguBean);

                }
                return songs;
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                MusicUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                    }
                });
            }
            return  null;
        }
    }

}
