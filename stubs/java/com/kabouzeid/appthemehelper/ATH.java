// Stand-in for app-theme-helper's ATH: applies colours to an activity's window.
package com.kabouzeid.appthemehelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.view.View;

public final class ATH {
    public static void setTaskDescriptionColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(String.valueOf(activity.getTitle()), null, color | 0xFF000000));
        }
    }

    public static void setNavigationbarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void setLightStatusbar(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(enabled ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
