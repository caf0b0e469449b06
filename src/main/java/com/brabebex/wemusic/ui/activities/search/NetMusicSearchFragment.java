/*
 * Pages through NetMusicApi search results for the fragment's query, using the loader's running
 * loadedCount as the offset of each request. createLoader stores the new loader so that resetPage
 * can zero its count; before any loader exists, resetPage has nothing to reset. The loader writes
 * the fragment's volatile hasMore, which hasNextPage returns, and posts showLoading and
 * hideLoading to the main thread around the call.
 */
package com.brabebex.wemusic.ui.activities.search;

import android.content.Context;
import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.remote.NetMusicApi;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.util.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class NetMusicSearchFragment extends BaseSearchFragment {

    @Override
    void resetPage() {
        if(loader != null){
            loader.loadedCount = 0;
        }
    }

    /**
     * The latest loader from createLoader. Each call replaces it, so resetPage only affects the
     * most recent one.
     */
    private NetMusicSearchLoader loader;

    private volatile  boolean  hasMore = false;


    @Override
    AsyncDataLoader createLoader() {
        loader = new NetMusicSearchLoader(MusicApp.appContext, this);
        return  loader;
    }

    @Override
    boolean hasNextPage() {
        return hasMore;
    }


    public static class NetMusicSearchLoader extends AsyncDataLoader {

        private NetMusicSearchFragment fragment;
        /**
         * Number of results received so far for this query, passed to searchSongs as the offset.
         * For example, pages of 20 and 15 make the third request start at 35.
         */
        public int loadedCount = 0;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public NetMusicSearchLoader(Context context, NetMusicSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * An empty query returns null, and the finally block still posts hideLoading for it.
         */
        public List<NetMusic> loadResults(){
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
                ArrayList<NetMusic> list = NetMusicApi.searchSongs(fragment.query, loadedCount);
                // A non-empty page sets hasMore, and only an empty non-null list clears it; that
                // empty list is returned so the empty text or the end of paging shows. A null list
                // or an exception returns null and leaves hasMore as it was.
                if(list != null && list.size() > 0){
                    loadedCount += list.size();
                    fragment.hasMore = true;
                    return  list;
                }else if(list != null){
                    fragment.hasMore = false;
                    return list;
                }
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
