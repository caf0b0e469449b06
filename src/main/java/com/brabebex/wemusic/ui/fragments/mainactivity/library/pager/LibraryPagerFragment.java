/*
 * Base for library pages that are nested in a parent fragment. Loaders come from the parent's
 * LoaderManager, so pages share loader ids with their host, and getLibraryFragment exposes the
 * parent only when it is a LibraryFragment.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;

import com.brabebex.wemusic.ui.fragments.MusicBaseFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;

public class LibraryPagerFragment extends MusicBaseFragment {

    @Override
    public LoaderManager getLoaderManager() {
        // Falls back to the hosting activity's loader manager when there is no parent fragment.
        return getParentFragment() != null ? getParentFragment().getLoaderManager() : activity.getSupportLoaderManager();
    }

    public LibraryFragment getLibraryFragment() {
        return (getParentFragment() instanceof LibraryFragment) ? (LibraryFragment) getParentFragment() : null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the page add items to the options menu.
        setHasOptionsMenu(true);
    }
}
