package com.brabebex.wemusic.ui.activities.search;

import android.content.Context;
import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.remote.BaiduMusicApi;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.util.MusicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-page search through BaiduMusicApi. hasNextPage is always false, so resetPage has no
 * paging state to clear.
 */
public class BaiduSearchFragment extends BaseSearchFragment {

    @Override
    void resetPage() {

    }

    @Override
    boolean hasNextPage() {
        return false;
    }

    @Override
    AsyncDataLoader createLoader() {
        return new BaiduSearchLoader(MusicApp.appContext, this);
    }

    public static class BaiduSearchLoader extends AsyncDataLoader {

        private BaiduSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public BaiduSearchLoader(Context context, BaiduSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query, and an empty list when anything is thrown so a new
         * search ends in the empty view. The finally block posts
         * hideLoading on every path, including the empty-query return, even though showLoading is
         * posted only when searchStarted is set.
         */
        public List<BaiduBean> loadResults(){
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
                return BaiduMusicApi.searchSongs(fragment.query);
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
            return  new ArrayList<>();
        }
    }

}
