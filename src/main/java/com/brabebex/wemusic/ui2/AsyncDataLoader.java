/*
 * Subclasses supply loadInBackground; the cached data field is what links deliverResult,
 * onStartLoading and onReset.
 */
package com.brabebex.wemusic.ui2;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader that keeps its last result: started again, it hands that result back at
 * once and loads only when it has none or its content changed.
 */
public abstract class AsyncDataLoader<D> extends AsyncTaskLoader<D> {

    private D data;

    public AsyncDataLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // After a reset, a late result from a background load is dropped rather than cached or
        // delivered.
        if (isReset()) {
            return;
        }
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // Loads when a content change was flagged while stopped, or when nothing is cached; a null
        // result counts as nothing cached, so it reloads on every start.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache makes the next start load afresh.
        data = null;
    }
}
