/*
 * Drives SearchMusicActivity the way the app opens it, from the splash through the main screen's
 * search bar. It covers suggestions, submitting, the single NetMusic list with paging and empty
 * text, and a row's image and download sheet. It also covers the six source tabs, whose set and
 * order depend on the install referrer and local time. Results are read through each list's
 * adapter count and its laid-out rows. Every wait goes through until because loading runs off the
 * main thread.
 */
package com.brabebex.wemusic.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.jamendo.JamendoServiceFactory;
import com.brabebex.wemusic.model.CCMixterBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.SearchHistoryDao;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.SplashActivity;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.views.DownloadDialogFragment;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.brabebex.wemusic.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchMusicActivityTest {

    /**
     * Tab order for an ad-campaign install, matched against each page's class name with
     * "SearchFragment" appended.
     */
    private static final String[] TABS_FIRST = {"Xiami", "Baidu", "QQ", "Migu", "SoundC", "Jamendo"};

    /**
     * Kept so a test can recreate the same screen.
     */
    private ActivityController<SearchMusicActivity> search;

    @Before
    public void start() {
        Host.start();
        AndroidHost.grantStorage();
    }

    /** Splash, main screen, search tab's bar: the search screen as the app opens it, its window focused. */
    private SearchMusicActivity openSearch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(3000);
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Host.idle(2000);
        main.findViewById(R.id.rl_content_view).performClick();
        // windowFocusChanged(true) gives the screen the window focus a device would give it; the
        // submit test expects the search field focused after this.
        search = Robolectric.buildActivity(SearchMusicActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().windowFocusChanged(true);
        Host.idle(500);
        return search.get();
    }

    private static Fragment tab(SearchMusicActivity a, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a tab's
        // fragment is found by its position.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    private static Fragment single(SearchMusicActivity a) {
        // Without source tabs, the one result fragment sits in R.id.content instead of a pager.
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler_view);
    }

    /** Rows in the list (a paging list adds one loading row while more may come); -1 while the list is hidden. */
    private static int count(Fragment tab) {
        // For example, a first page of 30 results with more to come counts 31.
        return list(tab).getVisibility() == View.VISIBLE ? list(tab).getAdapter().getItemCount() : -1;
    }

    /**
     * Joins the title and text of laid-out child i, e.g. "Carousel/Echo Parade"; an empty text
     * gives "Carousel/".
     */
    private static String row(Fragment tab, int i) {
        View row = list(tab).getChildAt(i);
        return ((TextView) row.findViewById(R.id.title)).getText() + "/" + ((TextView) row.findViewById(R.id.text)).getText();
    }

    /**
     * Tapping a row opens DownloadDialogFragment under its class name, and the song it was given
     * comes back from its "song" argument.
     */
    private static Song tapRow(SearchMusicActivity a, Fragment tab, int i) {
        list(tab).getChildAt(i).performClick();
        Host.idle(500);
        DownloadDialogFragment sheet = (DownloadDialogFragment) a.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getName());
        return sheet.getArguments().getParcelable("song");
    }

    @Test
    public void suggestionsShowUnderTheFieldAndTapSearchesOne() throws Exception {
        final SearchMusicActivity a = openSearch();
        // the window shown, as the window manager tells it on a device (a drop-down opens only over a shown window)
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        final AutoCompleteTextView field = a.searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        field.setText("harb");
        // Two suggestions match "harb"; the drop-down is the latest ListPopupWindow the
        // application's shadow saw.
        until(() -> field.isPopupShowing() && field.getAdapter().getCount() == 2);
        ListView drop = shadowOf(a.getApplication()).getLatestListPopupWindow().getListView();
        assertEquals("Harbor Lights", ((TextView) drop.getChildAt(0).findViewById(R.id.suggestion_text)).getText().toString());
        drop.performItemClick(drop.getChildAt(0), 0, drop.getItemIdAtPosition(0));
        // Tapping a suggestion puts it in the field and searches it, giving one row.
        until(() -> count(single(a)) == 1);
        assertEquals("Harbor Lights", a.searchView.getQuery().toString());
        // hidden again, so no frame of it is drawn once the test is over
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        Host.idle(100);
    }

    @Test
    public void submitSavesHistoryHidesKeyboardAndSearches() throws Exception {
        final SearchMusicActivity a = openSearch();
        assertTrue(a.searchView.hasFocus());
        a.searchView.setQuery("carousel", true);
        until(() -> count(single(a)) == 1);
        assertEquals("Carousel/Echo Parade", row(single(a), 0));
        // The newest history entry is first.
        assertEquals("carousel", SearchHistoryDao.getHistory().get(0).search);
        // After submitting, the field loses focus and the soft keyboard is hidden.
        assertFalse(a.searchView.hasFocus());
        assertFalse(shadowOf(a.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void singleModeListsNetMusicPagesNearTheEndAndShowsEmptyText() throws Exception {
        final SearchMusicActivity a = openSearch();
        assertTrue(single(a).getClass().getSimpleName().startsWith("NetMusic"));
        a.searchView.setQuery("o", true);
        // "o" fills a first page, 30 rows plus the loading row. Scrolling to row 29, the last real
        // one, loads the second page, giving 61. Scrolling to 59 brings no more, so the loading
        // row goes and the count drops to 60.
        until(() -> count(single(a)) == 31);
        list(single(a)).scrollToPosition(29);
        until(() -> count(single(a)) == 61);
        list(single(a)).scrollToPosition(59);
        until(() -> count(single(a)) == 60);
        // A query with no results shows the empty view.
        a.searchView.setQuery("zzzz", true);
        until(() -> single(a).getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowShowsTitleArtistImageAndTapOpensDownloadSheet() throws Exception {
        final SearchMusicActivity a = openSearch();
        // a song whose image no earlier test loaded: Glide's memory cache outlives a test, not the app's process
        a.searchView.setQuery("signal", true);
        // Waits for both the row and its image, which arrives after the text.
        until(() -> count(single(a)) == 1 && ((ImageView) list(single(a)).getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        assertEquals("Signal Lost/Velvet Static", row(single(a), 0));
        assertEquals("Signal Lost", tapRow(a, single(a), 0).getTitle());
    }

    @Test
    public void adCampaignInstallShowsSixSourceTabs() throws Exception {
        // A referrer with campaigntype=2 marks an ad-campaign install, which gives the six tabs in
        // TABS_FIRST order.
        MusicUtils.handleFirstLaunchReferrer(MusicApp.appContext, "campaigntype=2&campaignid=77");
        final SearchMusicActivity a = openSearch();
        a.searchView.setQuery("carousel", true);
        for (int i = 0; i < 6; i++) {
            final Fragment tab = tab(a, i);
            assertEquals(TABS_FIRST[i] + "SearchFragment", tab.getClass().getSimpleName());
            // Each page loads its own result; Migu's row has empty artist text.
            until(() -> count(tab) == 1);
            // Migu's answer is read for title, album and image only
            assertEquals(i == 3 ? "Carousel/" : "Carousel/Echo Parade", row(tab, 0));
        }
        // turned: the recreated screen's query reaches each page shown
        final SearchMusicActivity b = search.recreate().get();
        b.searchView.setQuery("signal", true);
        for (int i = 0; i < 6; i++) {
            final Fragment tab = tab(b, i);
            until(() -> count(tab) == 1 && row(tab, 0).startsWith("Signal Lost/"));
        }
    }

    @Test
    public void organicInstallLeadsWithCcMixterAndRefusedJamendoFallsBackToIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // midday on the device: outside the evening and morning windows that would pick the ad-campaign tabs
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            MusicUtils.handleFirstLaunchReferrer(MusicApp.appContext, "utm_source=google-play&utm_medium=organic");
            final SearchMusicActivity a = openSearch();
            // a full first page leaves Jamendo more to load
            a.searchView.setQuery("o", true);
            // Tab 5 is Jamendo here; 51 is 50 rows and a loading row.
            until(() -> count(tab(a, 5)) == 51);
            // a key Jamendo refuses (no upgrade config replaces it on a first start)
            JamendoServiceFactory.clientId = "";
            a.searchView.setQuery("carousel", true);
            assertEquals("CCMixterSearchFragment", tab(a, 0).getClass().getSimpleName());
            // Both pages settle on one row; for tab 5 that row comes from the fallback, not from
            // Jamendo.
            until(() -> count(tab(a, 0)) == 1 && count(tab(a, 5)) == 1);
            Host.idle(1000);
            // the fallback page is the last: no loading row, no second copy
            assertEquals(1, count(tab(a, 5)));
            assertEquals("Carousel/Echo Parade", row(tab(a, 0), 0));
            // The song under tab 5's row is a CCMixterBean, so the refused Jamendo page fell back
            // to ccMixter's results.
            assertTrue(tapRow(a, tab(a, 5), 0) instanceof CCMixterBean);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void xiamiQqAndJamendoTabsLoadTheirNextPages() throws Exception {
        MusicUtils.handleFirstLaunchReferrer(MusicApp.appContext, "campaigntype=2&campaignid=77");
        final SearchMusicActivity a = openSearch();
        a.searchView.setQuery("o", true);
        // Each entry is {tab, counts...}. Xiami (tab 0) and Jamendo (tab 5) first show 50 rows, so
        // 51, then 60. QQ (tab 2) first shows 25, so 26, then 51 and 60. A final 60 has no loading
        // row.
        int[][] pages = {{0, 51, 60}, {2, 26, 51, 60}, {5, 51, 60}};
        for (final int[] p : pages) {
            for (int i = 1; i < p.length; i++) {
                final int rows = p[i];
                until(() -> count(tab(a, p[0])) == rows);
                // rows - 2 is the last real row, since rows - 1 is the loading row; bringing it
                // into view asks for the next page.
                list(tab(a, p[0])).scrollToPosition(rows - 2);
            }
        }
    }
}
