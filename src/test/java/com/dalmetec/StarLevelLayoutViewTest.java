package com.dalmetec;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import com.brabebex.wemusic.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StarLevelLayoutViewTest {

    /** Five 18 dp stars, the first `rating` of them lit; 0 lights all five; a repeat call does not stack. */
    @Test
    public void ratingLightsTheFirstStarsOfFive() {
        Host.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarLevelLayoutView stars = new StarLevelLayoutView(activity);
        int lit = color(ContextCompat.getDrawable(activity, R.drawable.recom_star_sel));
        float density = activity.getResources().getDisplayMetrics().density;
        for (int[] rating : new int[][]{{3, 3}, {3, 3}, {0, 5}, {7, 5}}) {
            stars.setRating(rating[0]);
            assertEquals(5, stars.getChildCount());
            for (int i = 0; i < 5; i++) {
                ImageView star = (ImageView) stars.getChildAt(i);
                assertEquals(i < rating[1], color(star.getDrawable()) == lit);
                assertEquals(Math.round(18 * density), star.getLayoutParams().width);
                assertEquals(Math.round(18 * density), star.getLayoutParams().height);
                assertEquals(Math.round(2 * density), star.getPaddingLeft());
            }
        }
    }

    private static int color(Object drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }
}
