/*
 * Image view that spins while visible: setting it VISIBLE starts a fresh endless rotation, while
 * any other visibility or detaching from the window cancels the running one.
 */
package com.brabebex.wemusic.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

public class LoadingProgressBar extends AppCompatImageView {
    private ObjectAnimator rotationAnimator;

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (rotationAnimator != null) {
                // Cancels the old animator first, so repeated VISIBLE calls do not leave several
                // animators driving the same property.
                rotationAnimator.cancel();
            }
            // Each turn goes from 0 to 360 degrees in 800 ms and restarts; the decelerate
            // interpolator slows it toward the end of each turn.
            rotationAnimator = ObjectAnimator.ofFloat(this, "Rotation", 0, 360);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnimator.setDuration(800);
            rotationAnimator.setInterpolator(new DecelerateInterpolator());
            rotationAnimator.start();
        } else if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }
}
