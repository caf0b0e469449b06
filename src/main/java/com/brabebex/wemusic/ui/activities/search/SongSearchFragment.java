/*
 * Pages through Share4SearchClient results for the fragment's query using a continuation token.
 * The fragment keeps nextPageToken, which is empty for the first request, and hasMore.
 * SongSearchLoader.loadPage sends the token, stores the one returned for the next call, and sets
 * hasMore when that returned token is non-empty. resetPage clears the token, and the token
 * survives recreation through the saved instance state. loadResults only guards against an empty
 * query before handing off to loadPage.
 */
package com.brabebex.wemusic.ui.activities.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.share4.Share4SearchClient;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SongSearchFragment extends BaseSearchFragment {

    /**
     * Token for the next page. The empty string, which resetPage also sets, is what the first
     * request sends.
     */
    private String nextPageToken ="";
    private volatile  boolean  hasMore = false;


    @Override
    AsyncDataLoader createLoader() {
        return new SongSearchLoader(MusicApp.appContext, this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null){
            // Defaults to the empty token when the key is absent.
            nextPageToken = savedInstanceState.getString("nextPageToken","");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nextPageToken", nextPageToken);
    }

    @Override
    void resetPage() {
        nextPageToken = "";
    }

    @Override
    boolean hasNextPage() {
        return hasMore;
    }

    public static class SongSearchLoader extends AsyncDataLoader {

        private SongSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public SongSearchLoader(Context context, SongSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
            DebugLog.logVerbose("SearchEngineFragment", "AsyncSearchResultLoader create");
        }

        /**
         * Returns null only when the client returns a null pair. A thrown error returns the empty
         * list, since addAll is the last step; the token and hasMore stay as they were unless
         * addAll itself failed after they were updated. hideLoading is posted on every path.
         */
        private List<Song> loadPage(){
            DebugLog.logVerbose("SearchEngineFragment", "startSearch nextPageToken " + fragment.nextPageToken);
            List<Song> list = new ArrayList<>();
            try {
                if(fragment.searchStarted){
                    MusicUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                Pair<String, List<Song>> result = Share4SearchClient.getInstance()
                        .search(fragment.query, fragment.nextPageToken);
                if(result == null){
                    return null;
                }
                // For example, a returned token "abc" sets hasMore true, while an empty or null
                // token sets it false.
                fragment.hasMore = !TextUtils.isEmpty(result.first);
                // A blank result.first also overwrites the stored token.
                fragment.nextPageToken = result.first;
                list.addAll(result.second);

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
            return list;
        }
        public List<Song> loadResults(){

            // An empty query returns null without posting showLoading or hideLoading.
            if(TextUtils.isEmpty(fragment.query)){
                return null;
            }
                return loadPage();

        }

    }
}
