// Stand-in for app-theme-helper's TabLayoutUtil: tints tab icons by selection state.
package com.kabouzeid.appthemehelper.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class TabLayoutUtil {
    public static void setTabIconColors(TabLayout tabLayout, int normalColor, int selectedColor) {
        if (tabLayout == null) {
            return;
        }
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getIcon() == null) {
                continue;
            }
            Drawable icon = DrawableCompat.wrap(tab.getIcon().mutate());
            DrawableCompat.setTintList(icon, colors);
            tab.setIcon(icon);
        }
    }
}
