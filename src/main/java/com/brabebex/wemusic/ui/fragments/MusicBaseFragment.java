/*
 * Subclasses may read activity and mContext only after onAttach has run, since both fields are
 * null before it; onMediaStoreChanged is a no-op they override.
 */
package com.brabebex.wemusic.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library tabs: keeps the host activity and context, and receives media store changes
 * dispatched by BaseActivity.
 */
public class MusicBaseFragment extends Fragment {
    protected AppCompatActivity activity;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException when the host is not an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
    }

    public void onMediaStoreChanged() {
    }
}
