/*
 * Searches a remote song service fifty results per page and keeps the next page number and whether
 * more remain on the fragment. The loader builds the request from the owner's page and query,
 * parses the JSON data object into beans, then advances page and sets hasNextPage. deliverResults
 * reads hasNextPage afterward to drive the paginator, and search calls resetPage first so a new
 * query starts at page 1.
 */
package com.brabebex.wemusic.ui.activities.search;

import okhttp3.Request;

import android.content.Context;
import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.XiamiBean;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.HttpClientProvider;
import com.brabebex.wemusic.util.MusicUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiamiSearchFragment extends BaseSearchFragment {
    /**
     * The next page to request; the loader advances it only when more results remain.
     */
    int page = 1;
    /**
     * Volatile because the loader thread writes it and deliverResults reads it on the main thread.
     */
    private volatile boolean hasNextPage = false;

    @Override
    void resetPage() {
        page = 1;
    }

    @Override
    AsyncDataLoader createLoader() {
        return new XiamiSearchLoader(MusicApp.appContext, this);
    }

    @Override
    boolean hasNextPage() {
        return hasNextPage;
    }

    public static class XiamiSearchLoader extends AsyncDataLoader {
        private XiamiSearchFragment owner;

        @Override
        public Object loadInBackground() {
            return loadPage();
        }

        public XiamiSearchLoader(Context context, XiamiSearchFragment owner) {
            super(context);
            this.owner = owner;
        }

        public List<XiamiBean> loadPage() {
            try {
                // This return sits inside the try, so the finally still posts hideLoading.
                if (TextUtils.isEmpty(owner.query))
                    return null;
                if (owner.searchStarted) {
                    MusicUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showLoading();
                        }
                    });
                }
                Request request = new Request.Builder()
                        .url("http://api.xiami.com/web?v=2.0&app_key=1&r=search%2Fsongs&page=" + owner.page + "&limit=50&key=" + URLEncoder.encode(owner.query, "UTF-8"))
                        .addHeader("Accept-Language", "en-US;q=0.9,en;q=0.8,fr-FR;q=0.7,fr;q=0.6,zh-CN;q=0.5,zh;q=0.4,it;q=0.3")
                        .addHeader("Referer", "http://m.xiami.com")
                        .build();
                // Any I/O failure, missing body or missing JSON key lands in the catch, returning
                // null, which deliverResults ignores; page and hasNextPage then keep their values.
                String response = HttpClientProvider.getClient().newCall(request).execute().body().string();
                JSONObject returnJson = new JSONObject(response).getJSONObject("data");
                long totalCount = returnJson.getLong("total");
                JSONArray items = returnJson.getJSONArray("songs");
                List<XiamiBean> songBeans = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    XiamiBean bean = new XiamiBean();
                    JSONObject itemObj = items.getJSONObject(i);
                    bean.title = itemObj.getString("song_name");
                    // The id is read as a long and narrowed to int.
                    bean.id = (int) itemObj.getLong("song_id");
                    bean.albumName = itemObj.getString("album_name");
                    bean.songimages = itemObj.getString("album_logo");
                    bean.artistName = itemObj.getString("artist_name");
                    bean.downloadurl = itemObj.getString("listen_file");
                    songBeans.add(bean);
                }
                DebugLog.logVerbose("XiamiSearchFragment", "xiami search page " + owner.page + " isHasNexPage: " + owner.hasNextPage);
                // With a total of 120: page 1 gives 50 < 120, so page becomes 2; page 2 gives 100
                // < 120, so page becomes 3; page 3 gives 150, which is not below 120, so no
                // further page is offered.
                if (owner.page * 50 < totalCount) {
                    owner.hasNextPage = true;
                    owner.page++;
                } else {
                    owner.hasNextPage = false;
                }
                return songBeans;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Hides the loading view on every exit path, including the empty-query return and
                // any exception.
                MusicUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.hideLoading();
                    }
                });
            }
            return null;
        }

    }
}
