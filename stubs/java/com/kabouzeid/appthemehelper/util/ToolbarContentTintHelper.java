// Stand-in for app-theme-helper's ToolbarContentTintHelper: tints toolbar text and icons to read on its colour.
package com.kabouzeid.appthemehelper.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.kabouzeid.appthemehelper.common.ATHToolbarActivity;

public final class ToolbarContentTintHelper {
    public static int toolbarTitleColor(Context context, int toolbarColor) {
        return ColorUtil.isColorLight(toolbarColor) ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int toolbarSubtitleColor(Context context, int toolbarColor) {
        return ColorUtil.isColorLight(toolbarColor) ? 0x8A000000 : 0xB3FFFFFF;
    }

    public static void handleOnCreateOptionsMenu(Context context, Toolbar toolbar, Menu menu, int toolbarColor) {
        if (toolbar == null) {
            return;
        }
        int color = toolbarTitleColor(context, toolbarColor);
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(toolbarSubtitleColor(context, toolbarColor));
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon(), color);
        }
    }

    public static void handleOnPrepareOptionsMenu(Activity activity, Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        handleOnCreateOptionsMenu(activity, toolbar, toolbar.getMenu(), ATHToolbarActivity.getToolbarBackgroundColor(toolbar));
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
