/*
 * Static helpers around a private SharedPreferences file named "recommend", plus a few UI and
 * package utilities. Per-package show counts and click flags are stored under keys formed by
 * appending "count" or "click" to the package name. init must be called before any getter or
 * setter. The package and store helpers also need AdManager.appContext.
 */
package com.dalmetec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

public class RecommendPrefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
    }

    public static int getShowCount() {
        // The show limit defaults to 1 when nothing is stored.
        return prefs.getInt("showcount", 1);
    }

    public static void setIconCount(int count) {
        prefs.edit().putInt("iconcount", count).apply();
    }

    public static int getIconCount() {
        return prefs.getInt("iconcount", 0);
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 18dp at density 2.75 gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * SmallRecommend stores the show limit here to mark a package as used up, so checkShow rejects
     * it afterwards.
     */
    public static void setClickCount(String packageName, int count) {
        prefs.edit().putInt(packageName + "count", count).apply();
    }

    public static int getClickCount(String packageName) {
        return prefs.getInt(packageName + "count", 0);
    }

    /**
     * Stays true until disableClick runs for the package, which openStore does on every call.
     */
    public static boolean isClickable(String packageName) {
        return prefs.getBoolean(packageName + "click", true);
    }

    public static void disableClick(String packageName) {
        prefs.edit().putBoolean(packageName + "click", false).apply();
    }

    public static void setIconTime(long time) {
        prefs.edit().putLong("set_icon_time", time).apply();
    }

    public static long getIconTime() {
        // 0 means the time was never stored.
        return prefs.getLong("set_icon_time", 0);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown name; the catch turns that into
     * false. Null or empty names return false without a lookup.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = AdManager.appContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Swings the view about its center by up to 20 degrees. CycleInterpolator repeats the swing
     * count times within 4000 ms, so a count of 7 gives about 571 ms per cycle.
     */
    public static Animation createShakeAnimation(int count) {
        Animation anim = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setInterpolator(new CycleInterpolator(count));
        anim.setDuration(4000);
        return anim;
    }

    // opens the Play Store app, or the store web page when the app is missing
    public static void openStore(String packageName) {
        try {
            // Clicks are disabled before launching, so later checkShow calls drop the package even
            // if no store app opens.
            disableClick(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // Restricting the intent to the Play Store package keeps other apps that handle market
            // links from answering. resolveActivity then checks that the store is installed before
            // falling back to the web page.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(AdManager.appContext.getPackageManager()) != null) {
                AdManager.appContext.startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (webIntent.resolveActivity(AdManager.appContext.getPackageManager()) != null) {
                    AdManager.appContext.startActivity(webIntent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
