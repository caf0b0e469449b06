/*
 * Provides the shared search screen for each source: a result list wrapped in an ad-inserting
 * adapter, plus a loading view and an empty view. search stores the query, lets the subclass reset
 * its paging, marks a fresh search and forces the loader registered under this fragment's type id.
 * That loader reads the query and flags back from this fragment, and its result reaches
 * deliverResults through onLoadFinished. deliverResults either replaces the list for a fresh
 * search or appends a page, then creates or updates the paginator, whose onLoadMore forces the
 * same loader again. Subclasses decide paging through resetPage, createLoader and hasNextPage.
 */
package com.brabebex.wemusic.ui.activities.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.seldelio.AdManager;
import com.mintergalsdk.AdViewFactory;
import com.mintergalsdk.BackupAdManager;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.adapter.AdWrapperAdapter;
import com.brabebex.wemusic.adapter.SearchResultAdapter;
import com.brabebex.wemusic.ui.activities.SearchMusicActivity;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.util.DebugLog;
import com.paginate.Paginate;

import java.util.Collections;
import java.util.List;

public abstract class BaseSearchFragment extends Fragment implements
        LoaderManager.LoaderCallbacks {
    TextView emptyView;
    View loadingView;
    RecyclerView recyclerView;

    private AdWrapperAdapter wrapperAdapter;
    private SearchResultAdapter listAdapter;
    private SearchMusicActivity activity;
    private Paginate paginator;
    /**
     * Read by the loaders on their background thread and restored from saved state in
     * onViewCreated.
     */
    protected String query;
    private int searchType;
    /**
     * Reported to the paginator as hasLoadedAllItems; only deliverResults changes it.
     */
    protected boolean endReached;
    /**
     * While true, the paginator's isLoading reports a fetch in progress, so it asks for no further
     * page; search and onLoadMore set it and deliverResults clears it.
     */
    protected boolean loadingMore;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The unchecked cast holds because every loader here returns a list of rows or null.
        this.deliverResults(loader, (List<Object>) data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_engine_fragment, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_linear);
        emptyView = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is SearchMusicActivity; any other host throws ClassCastException here.
        activity = (SearchMusicActivity) this.getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recycle view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        listAdapter = new SearchResultAdapter(getActivity());

        wrapperAdapter = new AdWrapperAdapter(listAdapter);
        // Only a full change of the inner adapter toggles the empty view, which is shown when it
        // holds no rows.
        listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                emptyView.setVisibility(listAdapter.getItemCount() < 1 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // search input is dismissed.
                try {
                    activity.dismissSearchInput();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return false;
            }
        });
        // for search
        Bundle args = getArguments();
        // The type set by newInstance doubles as the loader id, so each source keeps its own
        // loader in the activity's LoaderManager.
        searchType = args.getInt("type");
        if (savedInstanceState != null) {
            this.query = savedInstanceState.getString("query");
        }
        DebugLog.logVerbose("SearchEngineFragment", "onViewCreated initLoader " + searchType);
        // Destroying a leftover loader with this id makes initLoader build a new one through
        // createLoader, bound to this fragment instead of an earlier instance.
        if (activity.getSupportLoaderManager().getLoader(searchType) != null) {
            activity.getSupportLoaderManager().destroyLoader(searchType);
        }
        activity.getSupportLoaderManager().initLoader(searchType, null, this);
        // Stays hidden until deliverResults gets its first non-null result.
        recyclerView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Leaves the list's visibility alone; deliverResults is what shows it.
     */
    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("query", query);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding releases the paginator's hold on the list; setting it to null lets
        // deliverResults build a new one.
        if (paginator != null) {
            paginator.unbind();
            paginator = null;
        }
    }

    @Override
    public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the subclass alone chooses the loader.
        return createLoader();
    }

    /**
     * Called by search before the load, so a new query starts from the first page.
     */
    abstract void resetPage();

    abstract AsyncDataLoader createLoader();

    /**
     * Read in deliverResults after each page, once the loader has updated it.
     */
    abstract boolean hasNextPage();

    public void search(String query) {
        try {
            if (!AdManager.isNativeAdReady())
                BackupAdManager.preloadAd();
            this.query = query;
            resetPage();
            // Tells the loader to show the loading view and tells deliverResults to replace the
            // list rather than append to it.
            this.searchStarted = true;
            // The new query's first page is loading: the paginator asks for no page of it before
            // deliverResults has it.
            loadingMore = true;
            DebugLog.logVerbose("SearchEngineFragment", "submitSearch query " + query + " mCurrentType " + searchType);
            if (activity.getSupportLoaderManager() != null) {
                Loader<List<Object>> loader = activity.getSupportLoaderManager().getLoader(searchType);
                // The loader exists once onViewCreated has run initLoader with this id; any
                // Throwable is caught and printed.
                loader.forceLoad();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Volatile because the loaders read it on their background thread.
     */
    protected volatile boolean searchStarted = false;

    Paginate.Callbacks paginatorCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            DebugLog.logVerboseDebug("SearchEngineFragment", "onLoadMore >>>> ");
            // Set before forcing the load so the paginator does not fire again while this page is
            // in flight.
            loadingMore = true;
            if (activity != null) {
                Loader loader = activity.getSupportLoaderManager().getLoader(searchType);
                if (loader != null) {
                    loader.forceLoad();
                    if (!AdManager.isNativeAdReady())
                        BackupAdManager.preloadAd();
                }
            }
        }

        @Override
        public boolean isLoading() {
            return loadingMore;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return endReached;
        }
    };


    public void deliverResults(Loader<List<Object>> loader, List<Object> results) {
        // Results reaching a detached fragment are dropped.
        if (!isAdded()) {
            return;
        }
        // Null comes from an empty query or a failed load; the views stay as they are.
        if (results == null) {
            return;
        }
        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
        DebugLog.logVerbose("SearchEngineFragment", "onLoadFinished "
                + "isShowPullRefresh:: " + hasNextPage() + " isStartSearch " + searchStarted + " mCurrentType: " + searchType);
        if (results.size() > 0) {
            // an ad is placed two rows after the items already shown
            if (searchStarted) {
                searchStarted = false;
                wrapperAdapter.clearAds();
                // The new list replaces the old one, so no items are already shown and the ad goes
                // at 2.
                int listSize = 0;
                NativeAd ad = AdManager.getNativeAd();
                // An ad is added only when the page has at least five results.
                if (ad != null && results.size() > 4) {
                    wrapperAdapter.insertAd(listSize + 2, new AdWrapperAdapter.AdItem(AdManager.renderNativeAd(getActivity(), ad), listSize + 2));
                } else if (results.size() > 4) {
                    // Falls back to a backup ad view, then to a freshly created one; if both are
                    // null, no ad is placed.
                    View adView = BackupAdManager.getAdView();
                    if (adView == null)
                        adView = AdViewFactory.createAdView();
                    if (adView != null) {
                        wrapperAdapter.insertAd(listSize + 2, new AdWrapperAdapter.AdItem(adView, listSize + 2));
                    }
                }

                // Because the whole list is replaced, one full change notice covers both the items
                // and the ad.
                listAdapter.replaceAll(results);
                wrapperAdapter.notifyDataSetChanged();
            } else {
                // This count includes earlier ads. With 20 rows shown and a 10-item page that gets
                // an ad, the ad goes at 22 and rows 20 to 30 (11 rows) are reported as inserted.
                int listSize = wrapperAdapter.getItemCount();
                int insertCount = results.size();
                NativeAd ad = AdManager.getNativeAd();
                if (ad != null && results.size() > 4) {
                    wrapperAdapter.insertAd(listSize + 2, new AdWrapperAdapter.AdItem(AdManager.renderNativeAd(getActivity(), ad), listSize + 2));
                    ++insertCount;
                } else if (results.size() > 4) {
                    View adView = BackupAdManager.getAdView();
                    if (adView == null)
                        adView = AdViewFactory.createAdView();
                    if (adView != null) {
                        wrapperAdapter.insertAd(listSize + 2, new AdWrapperAdapter.AdItem(adView, listSize + 2));
                        ++insertCount;
                    }
                }
                listAdapter.addAll(results);
                wrapperAdapter.notifyItemRangeInserted(listSize, insertCount);
            }
        } else {
            // An empty first page shows the empty view; an empty later page changes nothing.
            if (searchStarted) {
                searchStarted = false;
                showEmpty();
            }
        }

        if (hasNextPage()) {
            if (paginator == null) {
                // Built once, on the first page that reports more data, with a trigger threshold
                // of 2 rows.
                paginator = Paginate.with(recyclerView, paginatorCallback)
                        .setLoadingTriggerThreshold(2)
                        .build();
            }
            paginator.setHasMoreDataToLoad(true);
            loadingMore = false;
            endReached = false;
        } else {
            // If no paginator was ever built, for example a single-page source, both flags are
            // left unchanged.
            if (paginator != null) {
                paginator.setHasMoreDataToLoad(false);
                loadingMore = false;
                endReached = true;
            }
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the rows when the loader is reset.
        listAdapter.replaceAll(Collections.emptyList());
    }

    /**
     * Types with no case here, such as 3 or 7, return null.
     */
    public static BaseSearchFragment newInstance(int type) {
        BaseSearchFragment fragment = null;
        switch (type) {
            case 1:
                fragment = new NetMusicSearchFragment();
                Bundle args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new SoundCSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 4:
                fragment = new MiguSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 5:
                fragment = new JamendoSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 6:
                fragment = new XiamiSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 8:
                fragment = new CCMixterSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 9:
                fragment = new SongSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 10:
                fragment = new BaiduSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
            case 11:
                fragment = new QQSearchFragment();
                args = new Bundle();
                args.putInt("type", type);
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }
}
