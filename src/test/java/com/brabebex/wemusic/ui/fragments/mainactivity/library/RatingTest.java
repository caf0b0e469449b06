/*
 * Tests the rating flow and its gating. The rating menu item opens RatingActivity. Five stars
 * opens the store page for the app's own package and finishes, while confirming with no stars logs
 * a separate result. Each outcome is counted through InstallReferrerTest.events. The second test
 * checks that showIfNeeded prompts only after RatingActivity.show and only once.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.dalmetec.R;
import com.rating.RatingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brabebex.wemusic.util.InstallReferrerTest.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void rateItemOpensStarsWhereFiveOpenTheStoreAndNoneIsLogged() {
        Application app = Host.start();
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // The idle gives LibraryFragment time to set up its toolbar menu before mainMenu reads it.
        Host.idle(1000);
        RecommendTest.mainMenu(main).performIdentifierAction(com.brabebex.wemusic.R.id.action_rating, 0);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rate.getComponent().getClassName());

        RatingActivity five = Robolectric.buildActivity(RatingActivity.class, rate).setup().get();
        ((RatingBar) five.findViewById(R.id.rating_bar)).setRating(5);
        five.findViewById(R.id.rating_ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(five.isFinishing());
        // The same intent is reused for a second instance, and confirming without setting a rating
        // yields the no_star result.
        RatingActivity none = Robolectric.buildActivity(RatingActivity.class, rate).setup().get();
        none.findViewById(R.id.rating_ok).performClick();
        // events counts logged events by name and parameter, so each rating result must be logged
        // exactly once.
        assertEquals(1, events("appLogRatting", "result=five_star"));
        assertEquals(1, events("appLogRatting", "result=no_star"));
    }

    @Test
    public void promptAfterADownloadShowsOnceFromTheSecondStart() {
        Application app = Host.start();
        // Before RatingActivity.show(app, 2) has been called, showIfNeeded starts nothing and
        // returns false.
        assertFalse(RatingActivity.showIfNeeded(app, null, "rate us"));
        RatingActivity.show(app, 2);
        // After show, the first call starts RatingActivity with the given message, and the next
        // call returns false again.
        assertTrue(RatingActivity.showIfNeeded(app, null, "rate us"));
        assertEquals("rate us", shadowOf(app).getNextStartedActivity().getStringExtra("message"));
        assertFalse(RatingActivity.showIfNeeded(app, null, "rate us"));
    }
}
