/*
 * Searches a single remote track service with one request per query and no paging. hasNextPage
 * always returns false, so the base never builds a paginator, and resetPage has nothing to reset.
 * The loader reads the owning fragment's query and searchStarted flag, shows the loading view for
 * a fresh search and hides it when the request ends.
 */
package com.brabebex.wemusic.ui.activities.search;

import retrofit2.Response;

import android.content.Context;
import android.text.TextUtils;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.SoundCModelList;
import com.brabebex.wemusic.soundcloud.SoundCloudSearchFactory;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SoundCSearchFragment extends BaseSearchFragment {
    @Override
    void resetPage() {

    }

    @Override
    AsyncDataLoader createLoader() {
        return new SoundCSearchLoader(MusicApp.appContext, this);
    }

    @Override
    boolean hasNextPage() {
        return false;
    }

    public static class SoundCSearchLoader extends AsyncDataLoader {
        /**
         * The fragment that built this loader; its fields are read on the loader thread, and its
         * views are changed only through posts to the main thread.
         */
        private SoundCSearchFragment owner;

        @Override
        public Object loadInBackground() {
            return loadPage();
        }

        public List<Object> loadPage() {
            // Returning here, before the try, posts no hideLoading; deliverResults ignores the
            // null.
            if (TextUtils.isEmpty(owner.query))
                return null;
            try {
                if (owner.searchStarted) {
                    AppUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showLoading();
                        }
                    });
                }
                List<Object> result = new ArrayList<>();
                Response<SoundCModelList> response = null;
                try {
                    // A failed request leaves response null and yields an empty list, which on a
                    // fresh search makes the base show the empty view.
                    response = SoundCloudSearchFactory.createService(getContext()).searchTracks(owner.query).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null
                        && response.body() != null
                        && response.body().collection != null
                        && response.body().collection.size() > 0)
                    result.addAll(response.body().collection);
                return result;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Runs after success or failure, so the loading view shown for a fresh search is
                // always hidden.
                AppUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.hideLoading();
                    }
                });
            }
            // Reached only when something outside the request throws.
            return null;
        }

        public SoundCSearchLoader(Context context, SoundCSearchFragment owner) {
            super(context);
            this.owner = owner;
            DebugLog.logVerbose("SearchEngineFragment", "AsyncSearchResultLoader create");
        }

    }

}
