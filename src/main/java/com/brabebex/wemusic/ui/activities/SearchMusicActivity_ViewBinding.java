/*
 * Assigns the four views the activity uses to its fields from a source view;
 * findRequiredViewAsType fails if any view is missing or of the wrong type. unbind nulls them and
 * refuses to run twice.
 */
package com.brabebex.wemusic.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brabebex.wemusic.R;

public class SearchMusicActivity_ViewBinding implements Unbinder {
    private SearchMusicActivity target;

    public SearchMusicActivity_ViewBinding(SearchMusicActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabs= Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.contentFrame=Utils.findRequiredViewAsType(source, R.id.content, "field 'contentFrame'", FrameLayout.class);
        target.viewPager= Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SearchMusicActivity target = this.target;
        // Clearing target first makes a second call throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tabs=null;
        target.contentFrame=null;
        target.viewPager=null;
    }
}
