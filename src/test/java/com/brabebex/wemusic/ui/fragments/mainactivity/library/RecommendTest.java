/*
 * Tests the recommend feature across the main and search screens. installBrowser registers an
 * https handler so store links resolve, and the recommend cache is emptied before the main screen
 * starts. The gift icon then opens RecommendDialogActivity with a fetched app, and the search
 * screen's recommend icon opens the store for one app directly. After three apps have been used,
 * the gift opens AdDialogActivity instead. mainMenu is shared with RatingTest, and open() builds
 * each dialog from the intent awaitStarted returns.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import com.activity.AdDialogActivity;
import com.activity.RecommendDialogActivity;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.activities.SearchMusicActivity;
import com.brabebex.wemusic.util.MusicUtils;
import com.dalmetec.R;
import com.dalmetec.RecommendFetcher;
import com.util.CacheManager;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static com.brabebex.wemusic.ui.activities.SearchUpgradeTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private Application app;

    /** A device has a browser for the store's web page. */
    private void installBrowser() {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    private String openedStorePackage() {
        Intent store = shadowOf(app).getNextStartedActivity();
        // The data string doubles as the failure message, so a wrong target shows what was opened.
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        // The package comes from the "id" query parameter, which lets later opens be compared with
        // this one.
        return store.getData().getQueryParameter("id");
    }

    /**
     * The activity is built from the intent that was actually started, so it sees the same extras.
     * If nothing starts within the wait, started is null and the method throws.
     */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent started = awaitStarted(app);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The main screen's menu, as its toolbar shows it. */
    static Menu mainMenu(MusicActivity main) {
        // The method returns null if LibraryFragment is not attached yet, so callers idle first.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LibraryFragment) {
                return ((Toolbar) fragment.getView().findViewById(com.brabebex.wemusic.R.id.toolbar)).getMenu();
            }
        }
        return null;
    }

    @Test
    public void giftIconAndSmallRecommendShowTheFetchedAppsUntilEachIsUsedThenTheAdDialog() throws Exception {
        app = Host.start();
        installBrowser();
        // Putting null under "recommond_cache" means the run starts without a cached recommend
        // list.
        CacheManager.getInstance(app).put("recommond_cache", null, 0);
        MusicUtils.markAdmobOpened(app);
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        Host.idle(1000);
        // The gift icon is the action view of the toolbar menu's first item.
        View gift = mainMenu(main).getItem(0).getActionView();
        gift.performClick();
        RecommendDialogActivity dialog = open(RecommendDialogActivity.class);
        // The title view appears only after the fetch, so the test waits for it.
        Host.until(() -> dialog.findViewById(R.id.recommend_dialog_title) != null);
        // Any one of the three fetched apps may be chosen, so the check accepts all three.
        assertTrue(Arrays.asList("Radio Player", "Pocket Podcasts", "Ringtone Maker").contains(
                ((TextView) dialog.findViewById(R.id.recommend_dialog_title)).getText().toString()));
        assertEquals(3, RecommendFetcher.loadCache().recommends.size());
        dialog.findViewById(R.id.recommend_close).performClick();
        assertTrue(dialog.isFinishing());

        SearchMusicActivity search = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        // The search screen's icon goes straight to the store. After that, its small recommend
        // view is absent.
        search.findViewById(R.id.recommend_icon).performClick();
        String first = openedStorePackage();
        assertNull(search.findViewById(R.id.small_recomon));

        // Two more gift clicks each show an app and open its store page, and each package must
        // differ from the one opened from search. After that, three apps have been used, so the
        // next click opens the ad dialog.
        for (int i = 0; i < 2; i++) {
            gift.performClick();
            RecommendDialogActivity next = open(RecommendDialogActivity.class);
            next.findViewById(R.id.recommend_dialog_install).performClick();
            assertTrue(!first.equals(openedStorePackage()) && next.isFinishing());
        }
        gift.performClick();
        AdDialogActivity ad = open(AdDialogActivity.class);
        ad.findViewById(R.id.ad_dialog_root).performClick();
        assertTrue(ad.isFinishing());
    }
}
