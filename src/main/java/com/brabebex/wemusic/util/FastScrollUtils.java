/*
 * Colours a FastScrollRecyclerView's thumb and popup from one accent colour chosen by the caller.
 */
package com.brabebex.wemusic.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class FastScrollUtils {

    /**
     * Thumb and popup take the accent color; the popup text is black on a light accent, else white.
     */
    public static void applyFastScroll(Activity activity, FastScrollRecyclerView recyclerView, int accentColor) {
        recyclerView.setThumbColor(accentColor);
        recyclerView.setPopupBgColor(accentColor);
        // Luminance runs from 0 to 1, and above 0.5 the accent counts as light: pure white (1.0)
        // gets black text, pure blue (about 0.07) gets white.
        recyclerView.setPopupTextColor(ColorUtils.calculateLuminance(accentColor) > 0.5 ? Color.BLACK : Color.WHITE);
    }
}
