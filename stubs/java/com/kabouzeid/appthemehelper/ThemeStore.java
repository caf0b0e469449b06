// Stand-in for app-theme-helper's ThemeStore: theme colours kept in SharedPreferences.
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.kabouzeid.appthemehelper.util.ATHUtil;
import com.kabouzeid.appthemehelper.util.ColorUtil;

public final class ThemeStore {
    public static final String PREFS = "[[kabouzeid_app-theme-helper]]";
    private final Context context;
    private final SharedPreferences.Editor editor;

    private ThemeStore(Context context) {
        this.context = context;
        this.editor = prefs(context).edit();
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ThemeStore editTheme(Context context) {
        return new ThemeStore(context);
    }

    public ThemeStore activityTheme(int theme) {
        editor.putInt("activity_theme", theme);
        return this;
    }

    public ThemeStore primaryColorRes(int colorRes) {
        editor.putInt("primary_color", ContextCompat.getColor(context, colorRes));
        return this;
    }

    public ThemeStore accentColor(int color) {
        editor.putInt("accent_color", color);
        return this;
    }

    public ThemeStore accentColorRes(int colorRes) {
        return accentColor(ContextCompat.getColor(context, colorRes));
    }

    public ThemeStore navigationBarColor(int color) {
        editor.putInt("navigation_bar_color", color);
        return this;
    }

    public void commit() {
        editor.commit();
    }

    /** True once a check for this version (or a later one) has run; the first check records it. */
    public static boolean isConfigured(Context context, int version) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getInt("is_configured_version", -1) >= version) {
            return true;
        }
        prefs.edit().putInt("is_configured_version", version).commit();
        return false;
    }

    public static int activityTheme(Context context) {
        return prefs(context).getInt("activity_theme", 0);
    }

    public static int primaryColor(Context context) {
        return prefs(context).getInt("primary_color",
                ATHUtil.resolveColor(context, android.support.v7.appcompat.R.attr.colorPrimary, Color.parseColor("#455A64")));
    }

    public static int navigationBarColor(Context context) {
        if (!coloredNavigationBar(context)) {
            return Color.BLACK;
        }
        return prefs(context).getInt("navigation_bar_color", ColorUtil.darkenColor(primaryColor(context)));
    }

    public static boolean coloredNavigationBar(Context context) {
        return prefs(context).getBoolean("apply_primary_navbar", false);
    }

    public static int textColorPrimary(Context context) {
        return ATHUtil.resolveColor(context, android.R.attr.textColorPrimary);
    }

    public static int textColorSecondary(Context context) {
        return ATHUtil.resolveColor(context, android.R.attr.textColorSecondary);
    }
}
