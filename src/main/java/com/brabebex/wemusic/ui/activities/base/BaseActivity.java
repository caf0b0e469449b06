/*
 * Shared base for the app's screens. initMediaStoreObserver and initReceivers both feed
 * onMediaStoreChanged, which walks the whole fragment tree and notifies every added
 * MusicBaseFragment. Each registration is undone in onDestroy only if it was made, so subclasses
 * may call either, both or neither.
 */
package com.brabebex.wemusic.ui.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.brabebex.wemusic.ui.fragments.MusicBaseFragment;

/**
 * Base of the app's screens: toolbar and status bar set-up, and media store change dispatch to
 * every MusicBaseFragment.
 */
public abstract class BaseActivity extends ThemedToolbarActivity {
    private ContentObserver mediaStoreObserver;
    private BroadcastReceiver mediaScannerReceiver;

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setStatusBarTint(boolean tint) {
        if (tint) {
            // Only true applies the primary color; false leaves the status bar as it is.
            setStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        }
    }

    public void initTheme() {
        applyPrimaryColor();
        applyNavigationBarColor();
    }

    /**
     * Audio, playlist and other media store changes reach onMediaStoreChanged.
     */
    public void initMediaStoreObserver() {
        // Callbacks run on the main looper, so fragments are updated on the UI thread.
        mediaStoreObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onMediaStoreChanged();
            }
        };
        getContentResolver().registerContentObserver(Uri.parse("content://media"), true, mediaStoreObserver);
    }

    /**
     * A finished media scan (e.g. after a download) also counts as a media store change.
     */
    public void initReceivers() {
        mediaScannerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMediaStoreChanged();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The scanner-finished broadcast carries a file: URI, and the filter matches it only with
        // this scheme added.
        filter.addDataScheme("file");
        registerReceiver(mediaScannerReceiver, filter);
    }

    public void onMediaStoreChanged() {
        dispatchMediaStoreChanged(getSupportFragmentManager());
    }

    /**
     * Depth-first: each fragment is notified, then its children. Null entries and fragments not
     * added are skipped with their children.
     */
    private static void dispatchMediaStoreChanged(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (fragment instanceof MusicBaseFragment) {
                ((MusicBaseFragment) fragment).onMediaStoreChanged();
            }
            // Children are visited even under parents that aren't MusicBaseFragment, so nested
            // fragments are reached.
            dispatchMediaStoreChanged(fragment.getChildFragmentManager());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks let subclasses skip either registration without failing here.
        if (mediaStoreObserver != null) {
            getContentResolver().unregisterContentObserver(mediaStoreObserver);
        }
        if (mediaScannerReceiver != null) {
            unregisterReceiver(mediaScannerReceiver);
        }
    }
}
