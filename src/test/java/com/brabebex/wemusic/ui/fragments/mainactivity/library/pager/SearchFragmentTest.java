/*
 * Drives the app from the splash screen into the main screen under Robolectric and checks the
 * search tab: the hot-word tags in fl_view, the history tags in sh_flow_view, and the search bar.
 * Every test first calls openSearchTab, which stores the MusicActivity controller in main.
 * tapAndSearch then uses that controller to read the intent each tap started, and pauses and
 * resumes the main screen around the search screen it builds. History is checked both in
 * SearchHistoryDao and in the tags the tab draws, so storage and display must agree.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.HotWord;
import com.brabebex.wemusic.provider.SearchHistoryDao;
import com.brabebex.wemusic.ui.SplashActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.activities.SearchMusicActivity;
import com.util.CacheManager;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.brabebex.wemusic.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set only by openSearchTab; tapAndSearch and the tests read started intents from it, so the
     * tab must be opened before either runs.
     */
    private ActivityController<MusicActivity> main;

    @Before
    public void servers() {
        Host.start();
    }

    /** Splash, Start, main screen: its first tab is the search tab. */
    private View openSearchTab() {
        // The start button must start an activity; its intent is replayed into a new MusicActivity
        // so the main screen gets whatever extras the splash screen sent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.start_btn).performClick();
        main = Robolectric.buildActivity(MusicActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Lets the hot-word tags arrive before any test reads them by index.
        Host.idle(2000);
        // The window's root, so every view of the tab can be found by id from one place.
        return main.get().findViewById(R.id.fl_view).getRootView();
    }

    /**
     * Text of the i-th child of the group with this id; throws ClassCastException if that child
     * isn't a TextView.
     */
    private String tag(View tab, int id, int i) {
        return ((TextView) ((android.view.ViewGroup) tab.findViewById(id)).getChildAt(i)).getText().toString();
    }

    /** Taps a tag, opens the search screen the app asks for, comes back once its search tops the history tags. */
    private Intent tapAndSearch(final View tab, int id, int i) throws Exception {
        ((android.view.ViewGroup) tab.findViewById(id)).getChildAt(i).performClick();
        // The tag tap must have started SearchMusicActivity, and that intent carries the "query"
        // extra.
        final Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Paused while the search screen runs and resumed after, as when a user leaves and comes
        // back; the second wait checks what the tab shows after that resume.
        main.pause();
        Robolectric.buildActivity(SearchMusicActivity.class, next).setup();
        // First wait: the search screen has stored the query as the newest history entry, index 0.
        until(() -> SearchHistoryDao.getHistory() != null && next.getStringExtra("query").equals(SearchHistoryDao.getHistory().get(0).search));
        main.resume();
        // Second wait: the history row is visible and its first tag is the same query.
        until(() -> tab.findViewById(R.id.sh_flow_view).isShown() && next.getStringExtra("query").equals(tag(tab, R.id.sh_flow_view, 0)));
        return next;
    }

    @Test
    public void hotWordTagOpensSearchWithItAndBarOpensItEmpty() throws Exception {
        View tab = openSearchTab();
        String word = tag(tab, R.id.fl_view, 0);
        assertEquals(word, tapAndSearch(tab, R.id.fl_view, 0).getStringExtra("query"));
        // The bar, unlike a tag, opens the search screen with no query extra.
        tab.findViewById(R.id.rl_content_view).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchMusicActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("query"));
    }

    @Test
    public void historyShowsNewestFirstTapSearchesAgainAndClearAllEmptiesIt() throws Exception {
        final View tab = openSearchTab();
        // Two hot words, for example A at 0 and B at 1.
        String first = tag(tab, R.id.fl_view, 0), second = tag(tab, R.id.fl_view, 1);
        tapAndSearch(tab, R.id.fl_view, 0);
        tapAndSearch(tab, R.id.fl_view, 1);
        // Newest first: after searching A then B, history reads [B, A].
        assertEquals(Arrays.asList(second, first), Arrays.asList(tag(tab, R.id.sh_flow_view, 0), tag(tab, R.id.sh_flow_view, 1)));
        // Tapping history entry 1 (A) searches it again and moves it to the front: [A, B].
        tapAndSearch(tab, R.id.sh_flow_view, 1);
        assertEquals(Arrays.asList(first, second), Arrays.asList(tag(tab, R.id.sh_flow_view, 0), tag(tab, R.id.sh_flow_view, 1)));
        tab.findViewById(R.id.iv_clear_all).performClick();
        // Clearing leaves getHistory null rather than an empty list, and the whole history block
        // is hidden.
        until(() -> SearchHistoryDao.getHistory() == null);
        assertEquals(View.GONE, tab.findViewById(R.id.search_history_linear).getVisibility());
    }

    @Test
    public void debugBuildShowsServerHotWordsAndCachesThem() throws Exception {
        // A static flag; it is reset in finally so a failed assertion can't leave it set for later
        // tests.
        MusicApp.debugMode = true;
        try {
            final View tab = openSearchTab();
            // The tab first shows other words; the wait lasts until the expected first tag
            // arrives.
            until(() -> "Luna Harbor".equals(tag(tab, R.id.fl_view, 0)));
            assertEquals(6, ((android.view.ViewGroup) tab.findViewById(R.id.fl_view)).getChildCount());
            // The same list is cached as a HotWord under "hot_word"; its sixth item is checked
            // against the expected last word.
            assertEquals("Echo Parade", ((HotWord) CacheManager.getInstance(MusicApp.appContext).get("hot_word")).search_items.get(5));
        } finally {
            MusicApp.debugMode = false;
        }
    }
}
