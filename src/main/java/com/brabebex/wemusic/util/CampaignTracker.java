/*
 * Process-wide singleton over the default SharedPreferences. getInstance creates it on the first
 * call, keeping only the application context. Writes use apply, so they reach disk asynchronously
 * while later reads already see the new value. Each getter supplies its own default for a missing
 * key.
 */
package com.brabebex.wemusic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.brabebex.wemusic.R;

import java.io.File;

/**
 * The app's preference store (default SharedPreferences): download folder, campaign source,
 * blacklist flag, theme, notification colouring and the last search page / library tab.
 */
public class CampaignTracker {
    public static final String CAMPAIGN_ADMOB = "admob";
    public static final String CAMPAIGN_FACEBOOK = "facebook";
    public static final String CAMPAIGN_OTHER = "other";

    /**
     * Created lazily, under the class lock that getInstance holds.
     */
    private static CampaignTracker instance;
    private final SharedPreferences prefs;
    private final Context context;

    private CampaignTracker(Context context) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static synchronized CampaignTracker getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignTracker(context);
        }
        return instance;
    }

    public String getDownloadPath() {
        // With no saved path, the default is a folder named after R.string.music_app_name under
        // the external storage root; it is computed on each call and never saved.
        return prefs.getString("download_path", new File(Environment.getExternalStorageDirectory(), context.getString(R.string.music_app_name)).getPath());
    }

    public void setDownloadPath(String path) {
        prefs.edit().putString("download_path", path).apply();
    }

    public void trackAdmob() {
        prefs.edit().putString("campaign", CAMPAIGN_ADMOB).apply();
    }

    public void trackFacebook() {
        prefs.edit().putString("campaign", CAMPAIGN_FACEBOOK).apply();
    }

    public void trackOther() {
        prefs.edit().putString("campaign", CAMPAIGN_OTHER).apply();
    }

    public String getCampaign() {
        // Empty when no campaign was tracked, which matches none of the three constants.
        return prefs.getString("campaign", "");
    }

    public boolean isBlacklistInitialized() {
        return prefs.getBoolean("initialized_blacklist", false);
    }

    public void setBlacklistInitialized() {
        prefs.edit().putBoolean("initialized_blacklist", true).apply();
    }

    public int getActivityTheme() {
        return prefs.getInt("activity_theme", R.style.Theme_Music_Downloader_Light);
    }

    public boolean isColoredNotification() {
        // Defaults to true when never set.
        return prefs.getBoolean("colored_notification", true);
    }

    public int getSavedPage() {
        // Page 0 when nothing was saved.
        return prefs.getInt("search_page", 0);
    }

    public void saveCurrentPage(int page) {
        prefs.edit().putInt("search_page", page).apply();
    }

    public int getSavedTab() {
        // Returns -1 when no tab was saved, which callers can tell apart from getDefaultTab's 0.
        return prefs.getInt("library_tab", -1);
    }

    public int getDefaultTab() {
        // Fixed at 0, not read from preferences.
        return 0;
    }

    public void saveTab(int tab) {
        prefs.edit().putInt("library_tab", tab).apply();
    }
}
