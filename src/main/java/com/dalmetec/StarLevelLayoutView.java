/*
 * Row of five star images that shows an integer rating; each setRating call rebuilds the row from
 * scratch.
 */
package com.dalmetec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StarLevelLayoutView extends LinearLayout {

    public StarLevelLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarLevelLayoutView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public StarLevelLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stars whose index is below the rating are filled. A rating of 3 gives three filled and two
     * empty stars, 5 or more fills all five, and a negative rating fills none.
     */
    public void setRating(int star) {
        removeAllViews();
        // a rating of zero is shown as five stars
        if (star == 0) {
            star = 5;
        }
        // Each star is an 18dp square with 2dp of horizontal padding inside it, so the row is 5 ×
        // 18 = 90dp wide.
        int layoutWidth = RecommendPrefs.dpToPx(getContext(), 18);
        for (int i = 0; i < 5; i++) {
            ImageView view = new ImageView(getContext());
            view.setPadding(RecommendPrefs.dpToPx(getContext(), 2), 0, RecommendPrefs.dpToPx(getContext(), 2), 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutWidth);
            if (i < star) {
                view.setImageResource(R.drawable.recom_star_sel);
            } else {
                view.setImageResource(R.drawable.recom_star_nor);
            }
            addView(view, params);
        }
    }
}
