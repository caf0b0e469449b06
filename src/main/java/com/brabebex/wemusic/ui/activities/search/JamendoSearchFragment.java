/*
 * Searches Jamendo tracks for the fragment's query one page at a time, and falls back to a
 * ccMixter search when Jamendo gives no results or throws. The fragment holds the paging state.
 * offset is sent with each request and grows by 50 after each non-empty page. hasMore is what
 * hasNextPage returns. resetPage zeroes offset but leaves hasMore as it was.
 * JamendoSearchLoader.loadResults runs on the loader thread, writes both fields directly and posts
 * showLoading and hideLoading to the main thread.
 */
package com.brabebex.wemusic.ui.activities.search;

import retrofit2.Response;

import android.content.Context;
import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.jamendo.JamendoServiceFactory;
import com.brabebex.wemusic.remote.CCMixterApi;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.JamendoModel;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JamendoSearchFragment extends BaseSearchFragment {

    /**
     * Written by the loader in loadResults and read through hasNextPage.
     */
    private volatile boolean hasMore = false;
    /**
     * Result offset for the next Jamendo request; resetPage sets it back to 0.
     */
    private int offset = 0;

    @Override
    boolean hasNextPage() {
        return hasMore;
    }

    @Override
    void resetPage() {
        offset = 0;
    }

    @Override
    AsyncDataLoader createLoader() {
        return new JamendoSearchLoader(MusicApp.appContext, this);
    }

    public static class JamendoSearchLoader extends AsyncDataLoader {

        private JamendoSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public JamendoSearchLoader(Context context, JamendoSearchFragment fragment) {
            super(context);
            DebugLog.logVerbose("SearchEngineFragment", "AsyncSearchResultLoader create");
            this.fragment = fragment;
        }

        /**
         * An empty query returns null before the try, so neither showLoading nor hideLoading is
         * posted in that case.
         */
        public List<Object> loadResults(){
            if(TextUtils.isEmpty(fragment.query)){
                return null;
            }
            try {
                if(fragment.searchStarted){
                    AppUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                List<Object> list = new ArrayList<>();
                // execute runs the Retrofit call synchronously on this loader thread. The client
                // id comes from JamendoServiceFactory, and the current offset selects the page.
                Response<JamendoModel> response = JamendoServiceFactory.getService(getContext()).getTracks(JamendoServiceFactory.getClientId(), fragment.query, fragment.offset).execute();
                if (response != null && response.body() != null  && response.body().results.size() > 0){
                    DebugLog.logVerbose("SearchEngineFragment", " AsyncSearchResultLoader load searchJamendoData...");
                    list.addAll(response.body().results);
                    // The list is shuffled, so results come out in random order rather than the
                    // service's order.
                    Collections.shuffle(list);
                    fragment.offset += 50;
                    // A full page of 50 is taken to mean more may follow. For example, 50 results
                    // give hasMore true and offset 50, while 37 results give hasMore false. The
                    // fallback paths clear hasMore, so the ccMixter list is not appended again.
                    fragment.hasMore = response.body().results.size() == 50;
                    return list;
                }
                // No Jamendo results: fall back to ccMixter
                DebugLog.logVerbose("SearchEngineFragment", "loadInBackground CCMixterClient.findMusic222 >>>");
                fragment.hasMore = false;
                List ccMixterSongs = CCMixterApi.searchSongs(fragment.query);
                if(ccMixterSongs != null){
                    Collections.shuffle(ccMixterSongs);
                    return ccMixterSongs;
                }
                // Reached when ccMixter returns null, so the caller gets an empty list instead of
                // null.
                return list;
            }catch (Throwable e){
                e.printStackTrace();
                DebugLog.logVerbose("SearchEngineFragment", "loadInBackground CCMixterClient.findMusic >>>");
                fragment.hasMore = false;
                // A thrown error also falls back to CCMixterApi.
                List ccMixterSongs = CCMixterApi.searchSongs(fragment.query);
                // If this fallback returns null, control reaches the final null return. If it
                // throws, the finally block still posts hideLoading and the error leaves
                // loadResults.
                if(ccMixterSongs != null){
                    Collections.shuffle(ccMixterSongs);
                    return ccMixterSongs;
                }
            }finally {
                AppUtils.postToMainThread(new Runnable() {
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
