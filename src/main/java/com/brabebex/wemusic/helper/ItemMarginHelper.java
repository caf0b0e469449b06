/*
 * Classifies a list item as first, middle or last, and gives a first item a left margin and a last
 * item a right margin, both equal to the default item margin.
 */
package com.brabebex.wemusic.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.brabebex.wemusic.R;

public class ItemMarginHelper {
    public static void applyItemMargin(Context context, ViewGroup.MarginLayoutParams layoutParams, int itemPosition) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
        // Middle items (2) keep whatever margins the layout params already have.
        if (itemPosition == 1) {
            layoutParams.leftMargin = margin;
        } else if (itemPosition == 3) {
            layoutParams.rightMargin = margin;
        }
    }

    // 1 = first item, 3 = last item, 2 = any item in between
    public static int getItemPosition(int index, int itemCount) {
        int itemPosition;
        // Index 0 is tested first, so a list with one item gives 1. Index 4 of 5 gives 3.
        if (index == 0) {
            itemPosition = 1;
        } else if (index == itemCount - 1) {
            itemPosition = 3;
        } else {
            itemPosition = 2;
        }
        return itemPosition;
    }
}
