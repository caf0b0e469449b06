/*
 * Library page that shows playlists in a vertical list. Using the parent's loader manager, loader
 * id 9 runs PlaylistLoader off the main thread, which builds four smart playlists followed by the
 * ones from PlaylistRepository. onLoadFinished hands the result to the adapter, and a loader reset
 * clears the adapter with an empty list. A media-store change restarts the same loader id so the
 * list is rebuilt.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;

import com.brabebex.wemusic.adapter.PlaylistAdapter;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.smartplaylist.HistoryPlaylist;
import com.brabebex.wemusic.model.smartplaylist.LastAddedPlaylist;
import com.brabebex.wemusic.model.smartplaylist.LocalSongsPlaylist;
import com.brabebex.wemusic.model.smartplaylist.MyTopTracksPlaylist;

import java.util.ArrayList;

public class PlaylistsPagerFragment extends AbsLibraryPagerRecyclerViewFragment<PlaylistAdapter, LinearLayoutManager> implements LoaderManager.LoaderCallbacks<ArrayList<Playlist>>,Runnable{

    public static final String TAG2 = PlaylistsPagerFragment.class.getSimpleName();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Being static, the loader holds no reference to the fragment and takes its context from the
     * Loader base class.
     */
    private static class PlaylistLoader extends AsyncDataLoader<ArrayList<Playlist>> {

        public PlaylistLoader(Context context) {
            super(context);
        }

        @Override
        public ArrayList<Playlist> loadInBackground() {
            return loadPlaylists();
        }

        private static ArrayList<Playlist> buildPlaylists(Context context) {
            final ArrayList<Playlist> playlists = new ArrayList<>();

            // The smart playlists always come first and in this fixed order, so list positions 0
            // to 3 are these four, followed by the stored playlists.
            playlists.add(new LocalSongsPlaylist(context));
            playlists.add(new LastAddedPlaylist(context));
            playlists.add(new MyTopTracksPlaylist(context));
            playlists.add(new HistoryPlaylist(context));

            playlists.addAll(PlaylistRepository.getPlaylists(context));

            return playlists;
        }

        public ArrayList<Playlist> loadPlaylists() {
            // Loader keeps the application context, so building playlists does not depend on the
            // activity.
            return buildPlaylists(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses an existing loader with id 9 and redelivers its last result.
        // restartLoader must use the same id, and because the manager may be the parent's, the id
        // must not clash with sibling pages.
        getLoaderManager().initLoader(9, null, this);
    }

    @NonNull
    @Override
    protected PlaylistAdapter createAdapter() {
        return createPlaylistAdapter();
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        return createLinearLayoutManager();
    }


    @Override
    public void onMediaStoreChanged() {
        getLoaderManager().restartLoader(9, null, this);
    }

    @Override
    public Loader<ArrayList<Playlist>> onCreateLoader(int id, Bundle args) {
        return new PlaylistLoader(getActivity());
    }

    public void updatePlaylists(Loader<ArrayList<Playlist>> loader, ArrayList<Playlist> data) {
        // No adapter when inflating the view failed.
        if (getAdapter() != null) {
            getAdapter().setPlaylists(data);
        }
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Playlist>> loader, ArrayList<Playlist> data) {
        updatePlaylists(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // An empty list, not null, is passed so that the adapter is cleared.
        updatePlaylists(loader, new ArrayList<Playlist>());
    }

    protected LinearLayoutManager createLinearLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @NonNull
    protected PlaylistAdapter createPlaylistAdapter(){
        // When the view is recreated, the previous adapter's playlists carry over, so they stay
        // visible until the loader delivers again.
        final ArrayList<Playlist> dataSet = getAdapter() == null ? new ArrayList<Playlist>() : getAdapter().getPlaylists();
        // The parent must be a LibraryFragment, because getLibraryFragment returns null otherwise.
        return new PlaylistAdapter(getLibraryFragment().getMusicActivity(), dataSet, R.layout.item_list_single_row, getLibraryFragment());
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.no_playlists;
    }

    @Override
    public void run() {

    }
}
