/*
 * Main screen. onCreate applies the theme, registers BaseActivity's media store observer and
 * scanner receiver, then adds LibraryFragment under its TAG. The drawer is not looked up here.
 * initDrawer must run before setToolbar or initNavigation, since both use drawerLayout. Back
 * presses go first to the hosted fragment, then close an open drawer, and only then fall through
 * to the default.
 */
package com.brabebex.wemusic.ui.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.ui.activities.base.BaseActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;

/**
 * Main screen: hosts LibraryFragment in a drawer layout; the toolbar comes from the fragment.
 */
public class MusicActivity extends BaseActivity {
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to the activity being
     * destroyed, so a late destroy of an older instance leaves a newer one in place.
     */
    public static MusicActivity instance;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Implemented by the hosted fragment; true means it consumed the back press.
     */
    public interface BackPressListener {
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_music);
        setStatusBarTint(true);
        initTheme();
        initMediaStoreObserver();
        initReceivers();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, LibraryFragment.newInstance(), LibraryFragment.TAG).commit();
        }
    }

    public void initDrawer() {
        // Must run before setToolbar and initNavigation, which both dereference drawerLayout.
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Navigation items go through the same options-item handling as the toolbar menu.
     */
    public void initNavigation() {
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The drawer is closed before the item is handled.
                drawerLayout.closeDrawers();
                return onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        });
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        super.setToolbar(toolbar);
        // The toolbar can be set more than once; the old toggle is removed so the drawer doesn't
        // keep feeding stale toggles.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.music_app_name, R.string.music_app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // Draws the toggle icon to match whether the drawer is open now.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment gets the first chance; a true result ends handling here.
        if (fragment instanceof BackPressListener && ((BackPressListener) fragment).onBackPressed()) {
            return;
        }
        // The null check covers a back press before initDrawer has run.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
