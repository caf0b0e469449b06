/*
 * Creates a new fragment for each tab position on request; FragmentPagerAdapter keeps fragments it
 * has already created and reuses them. The context argument is not stored.
 */
package com.brabebex.wemusic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brabebex.wemusic.ui.fragments.download.DownloadFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.PlaylistsPagerFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.SearchFragment;

/**
 * The three library tabs: 0 search, 1 downloads, 2 playlists. The tabs show icons only.
 */
public class LibraryPagerAdapter extends FragmentPagerAdapter {

    public LibraryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SearchFragment();
            case 1:
                return new DownloadFragment();
            // Any position other than 0 or 1 falls through to the playlists tab; with getCount at
            // 3, that is only position 2.
            default:
                return new PlaylistsPagerFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
