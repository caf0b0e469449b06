/*
 * Image view that, from each of its constructors, tints its drawable with the color resolved from
 * the theme's iconColor attribute.
 */
package com.brabebex.wemusic.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brabebex.wemusic.R;

public class IconImageView extends AppCompatImageView {
    public IconImageView(Context context) {
        super(context);
        applyIconTint(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconTint(context);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconTint(context);
    }

    private void applyIconTint(Context context) {
        if (context != null){
            // SRC_IN keeps the drawable's shape and alpha but replaces its colors with the icon
            // color; the tint is applied once, at construction.
            setColorFilter(com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(context, R.attr.iconColor), PorterDuff.Mode.SRC_IN);
        }
    }
}
