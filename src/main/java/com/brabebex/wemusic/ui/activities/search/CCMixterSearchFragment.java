/*
 * Runs a ccMixter song search for the fragment's query on a loader thread. createLoader builds a
 * CCMixterSearchLoader bound to this fragment, and its loadInBackground hands off to loadResults.
 * loadResults reads query and searchStarted from the fragment, posts showLoading and hideLoading
 * to the main thread around a CCMixterApi.searchSongs call, and returns that list. Paging is off:
 * hasNextPage always returns false and resetPage does nothing.
 */
package com.brabebex.wemusic.ui.activities.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.remote.CCMixterApi;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.CCMixterBean;
import com.brabebex.wemusic.util.MusicUtils;

import java.util.List;

public class CCMixterSearchFragment extends BaseSearchFragment {

    @Override
    void resetPage() {

    }

    @Override
    boolean hasNextPage() {
        return false;
    }

    @Override
    AsyncDataLoader createLoader() {
        return new CCMixterSearchLoader(MusicApp.appContext, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static class CCMixterSearchLoader extends AsyncDataLoader {

        /**
         * Fragment whose query and searchStarted are read on the loader thread and whose loading
         * views are updated through posts to the main thread.
         */
        private CCMixterSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public CCMixterSearchLoader(Context context, CCMixterSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty query, and also when anything is thrown, because the catch
         * falls through to the final null return. The finally block posts hideLoading on every
         * path, including the empty-query return.
         */
        public List<CCMixterBean> loadResults(){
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
                return CCMixterApi.searchSongs(fragment.query);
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
