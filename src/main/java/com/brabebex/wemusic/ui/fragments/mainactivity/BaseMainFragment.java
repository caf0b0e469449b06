/*
 * Base for fragments shown in MusicActivity: it keeps the attached Context in a public field,
 * casts the host to MusicActivity, and turns on options menus once the activity is created.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brabebex.wemusic.ui.activities.MusicActivity;

public abstract class BaseMainFragment extends Fragment {

    public Context context;

    public MusicActivity getMusicActivity() {
        // Throws ClassCastException if the host is not a MusicActivity, and returns null while the
        // fragment is detached.
        return ((MusicActivity) getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With this set, each subclass receives onCreateOptionsMenu calls without enabling menus
        // itself.
        setHasOptionsMenu(true);
    }

    public void initViews(View view){

    }
}
