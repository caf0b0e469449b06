/*
 * Hosts DownloadFragment in its own screen with a themed toolbar and up navigation; start launches
 * it from any activity.
 */
package com.brabebex.wemusic.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.ui.activities.base.BaseActivity;
import com.brabebex.wemusic.ui.fragments.download.DownloadFragment;

/**
 * Stand-alone downloads list with a toolbar; opened by the download badge and the finished-download
 * notification.
 */
public class DownloadActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setStatusBarTint(true);
        initTheme();
        // The toolbar must be set before getSupportActionBar, which returns null without one.
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.downloads);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, returning to whichever screen opened it instead of a fixed
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
