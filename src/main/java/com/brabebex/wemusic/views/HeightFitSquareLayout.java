/*
 * Frame layout that, while squareByHeight is set, measures with the height spec in place of the
 * width spec, so width and height come from the same constraint. Nothing in this class clears the
 * flag, so the height spec is always used.
 */
package com.brabebex.wemusic.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeightFitSquareLayout extends FrameLayout {

    private boolean squareByHeight = true;

    public HeightFitSquareLayout(Context context) {
        super(context);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeightFitSquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ws = widthMeasureSpec;
        // With an exact height spec of 200px, the width spec also becomes exactly 200px, giving a
        // square.
        if (squareByHeight) ws = heightMeasureSpec;
        super.onMeasure(ws, heightMeasureSpec);
    }

}
