/*
 * Robolectric tests of the search screen's startup upgrade check and its ad handling. The first
 * test sets the "upgrade_time" preference to decide whether launching SearchMusicActivity fetches
 * config and starts UpgradeDialogActivity. It then rebuilds that dialog from the captured intent,
 * once as an optional upgrade and once as a forced one by flipping the parcelled UpgradeBean's
 * force flag. The second test runs a query, checks the result list holds no ad rows, and checks
 * that leaving the screen logs an interstitial load. awaitStarted is also used by RecommendTest to
 * wait for dialogs started from background work.
 */
package com.brabebex.wemusic.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.jamendo.JamendoServiceFactory;
import com.fensatra.upgrade.R;
import com.fensatra.upgrade.UpgradeBean;
import com.fensatra.upgrade.UpgradeDialogActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import android.support.v7.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchUpgradeTest {

    /** The next activity started within two seconds of real time (background work included), or null. */
    public static Intent awaitStarted(Application app) throws InterruptedException {
        // The real-time budget comes only from the sleeps, 40 × 50 ms = 2000 ms. Each round calls
        // Host.idle(50) first, so work posted since the last round can start its activity before
        // the check.
        for (int i = 0; i < 40; i++) {
            Host.idle(50);
            // getNextStartedActivity consumes the intent it returns. A started activity is
            // therefore seen once, which is why the later assertNull only sees launches made after
            // the dialog was taken.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The method sleeps only after a miss, so a hit returns at once and background threads
            // get real time between polls.
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * The method consumes the next started intent and compares its data with the store details
     * page for the package. It throws a NullPointerException instead of failing cleanly if nothing
     * was started.
     */
    private static void assertStorePage(Application app, String packageName) {
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + packageName, store.getDataString());
    }

    @Test
    public void configFetchedOnceTheIntervalPassedOpensOptionalOrForcedUpgrade() throws Exception {
        Application app = Host.start();
        // a check within the interval leaves its start where it was
        long fiveMinutesAgo = System.currentTimeMillis() - 300000L;
        // Mode 0 is Context.MODE_PRIVATE. The last check is put five minutes back, which is inside
        // the interval.
        app.getSharedPreferences("upgrade", 0).edit().putLong("upgrade_time", fiveMinutesAgo).apply();
        Robolectric.buildActivity(SearchMusicActivity.class).setup();
        assertEquals(fiveMinutesAgo, app.getSharedPreferences("upgrade", 0).getLong("upgrade_time", 0));
        // Moving the last check an hour back puts it past the interval, so the next launch fetches
        // config and opens the upgrade dialog.
        app.getSharedPreferences("upgrade", 0).edit().putLong("upgrade_time", System.currentTimeMillis() - 3600000L).apply();
        Robolectric.buildActivity(SearchMusicActivity.class).setup();
        Intent upgrade = awaitStarted(app);
        assertEquals(UpgradeDialogActivity.class.getName(), upgrade.getComponent().getClassName());
        // The same fetch is expected to have set the Jamendo client id.
        assertEquals("standin-jamendo-client", JamendoServiceFactory.clientId);
        // A third launch straight after a successful fetch starts nothing within awaitStarted's
        // wait.
        Robolectric.buildActivity(SearchMusicActivity.class).setup();
        assertNull(awaitStarted(app));

        // In the optional form, both the close icon and the button row are visible.
        Activity optional = Robolectric.buildActivity(UpgradeDialogActivity.class, upgrade).setup().get();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_linear).getVisibility());
        // ok_tv opens the store page for the package named in the fetched config, and then
        // finishes the dialog.
        optional.findViewById(R.id.ok_tv).performClick();
        assertStorePage(app, "com.example.musicplus");
        assertTrue(optional.isFinishing());

        UpgradeBean bean = upgrade.getParcelableExtra("upgradeBean");
        // The test changes the unparcelled bean and puts it into a copy of the intent, so it
        // covers force = 1 without a second fetch.
        bean.force = 1;
        Activity forced = Robolectric.buildActivity(UpgradeDialogActivity.class, new Intent(upgrade).putExtra("upgradeBean", bean)).setup().get();
        assertEquals(View.GONE, forced.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.btn_linear).getVisibility());
        // Back is swallowed in forced mode, so the only way out is the upgrade button, which also
        // finishes the dialog.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        forced.findViewById(R.id.upgrade_cta_tv).performClick();
        assertStorePage(app, "com.example.musicplus");
        assertTrue(forced.isFinishing());
    }

    @Test
    public void adsThatNeverFillLeaveTheResultsAloneAndLeavingLoadsTheBackupInterstitial() throws Exception {
        Application app = Host.start();
        ActivityController<SearchMusicActivity> search = Robolectric.buildActivity(SearchMusicActivity.class,
                new Intent(app, SearchMusicActivity.class).putExtra("query", "love")).setup();
        RecyclerView results = search.get().findViewById(com.brabebex.wemusic.R.id.recycler_view);
        Host.until(() -> results.getAdapter().getItemCount() > 0);
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            // The test treats view types at or below -1000 as ad rows, so every row must be a
            // result row when no ad fills.
            assertTrue(results.getAdapter().getItemViewType(i) > -1000); // no ad row
        }
        // Calling finish first and then driving pause, stop and destroy runs the leaving path. The
        // interstitial load is observable only through the "mintergalsdk" log tag.
        search.get().finish();
        search.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("mintergalsdk").toString().contains("AdViewFactory.load"));
    }
}
