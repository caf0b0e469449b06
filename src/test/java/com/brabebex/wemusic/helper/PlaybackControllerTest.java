/*
 * Drives playback end to end. Fake downloads are written to disk and to DownloadDao, and the main
 * screen is opened on its downloads tab. Tapping a row makes MusicService play that list from the
 * tapped song. The tests then follow the foreground notification's actions through the queue, its
 * content and dismiss intents, and the queue that PlaybackStateDatabase saves and a freshly
 * created service reads back. The public static helpers are also imported by the dialog, exporter
 * and song-menu tests, so changing how they open screens or find rows changes those tests too.
 */
package com.brabebex.wemusic.helper;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.provider.PlaybackStateDatabase;
import com.brabebex.wemusic.service.MusicService;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.SplashActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.download.DownloadFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.PlaylistsPagerFragment;
import com.brabebex.wemusic.util.MusicUtils;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.brabebex.wemusic.Host.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playing, its notification and the kept queue, from a tap on the downloads tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    private Application app;
    private MusicService service;

    @Before
    public void start() throws Exception {
        app = Host.start();
        AndroidHost.grantStorage();
        // Binding hands the test the running MusicService that notification taps and row clicks
        // act on.
        service = AndroidHost.bindServices();
    }

    /**
     * Makes one playable download. It creates an empty file named after the title under the app's
     * external files folder and gives that path a 180000 ms length in ShadowMediaPlayer, so the
     * player can prepare it. It then adds a DownloadDao row with the given id. Other tests rely on
     * the fixed "Album", "Artist" and 180-second length.
     */
    public static void download(Application app, int id, String title) throws Exception {
        File file = new File(app.getExternalFilesDir(null), title + ".mp3");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        DownloadDao.insert(app, new DownloadSong(title, "Album", "Artist", file.getPath(), 180000, null, id, true));
    }

    /** Splash, then the main screen on the given tab. */
    public static LibraryFragment mainScreen(int tab) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash time to start the main screen, whose intent is then read from the
        // splash's shadow.
        Host.idle(5000);
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        Host.idle(2000);
        LibraryFragment library = (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag(LibraryFragment.TAG);
        ((TabLayout) library.getView().findViewById(R.id.lib_tab)).getTabAt(tab).select();
        Host.idle(2000);
        // Tab 1 is the downloads page; any other tab is taken to be the playlists page.
        RecyclerView rows = list(library, tab == 1 ? DownloadFragment.class : PlaylistsPagerFragment.class);
        until(() -> rows.getChildCount() > 0); // the tab's loader works on a background thread
        return library;
    }

    /**
     * Finds a pager page's list among the library's child fragments. It throws if that page has
     * not been created, for instance before its tab was selected.
     */
    public static RecyclerView list(LibraryFragment library, Class<? extends Fragment> page) {
        for (Fragment f : library.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + page);
    }

    /**
     * Matches only rows now laid out, so a row scrolled off screen is not found, and the first of
     * two equal titles wins.
     */
    public static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Titles of the queue as saved for the next start. */
    public static String savedQueue(Application app) throws Exception {
        // The queue is written on MusicUtils.executor, so an empty task is submitted and awaited
        // there first, letting writes queued before it go ahead of this read.
        MusicUtils.executor.submit(() -> { }).get();
        StringBuilder titles = new StringBuilder();
        for (com.brabebex.wemusic.model.Song song : PlaybackStateDatabase.getInstance(app).getPlayingQueue()) {
            titles.append(song.title);
        }
        return titles.toString();
    }

    /**
     * Sends the action as the notification would, hands the resulting service start to
     * MusicService, and idles so its handling is done before the next assertion.
     */
    private void tap(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        AndroidHost.deliverStartedServices();
        Host.idle(500);
    }

    private Notification playB() throws Exception {
        download(app, 1, "A");
        download(app, 2, "B");
        download(app, 3, "C");
        row(list(mainScreen(1), DownloadFragment.class), "B").performClick();
        // The row click reaches the service asynchronously; the first foreground notification
        // marks that playback has begun.
        until(() -> shadowOf(service).getLastForegroundNotification() != null);
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void rowPlaysListFromItsPositionAndNotificationActionsMoveThroughIt() throws Exception {
        Notification notification = playB();
        assertEquals("B", service.getCurrentSong().title);
        assertTrue(PlaybackController.isPlaying());
        // Actions are rewind, toggle pause and skip, in that order, as the next test checks. Skip
        // moves B to C, and two rewinds step back from C to B to A.
        tap(notification.actions[2].actionIntent);
        assertEquals("C", service.getCurrentSong().title);
        tap(notification.actions[0].actionIntent);
        tap(notification.actions[0].actionIntent);
        assertEquals("A", service.getCurrentSong().title);
        assertTrue(PlaybackController.isPlaying());
        // Toggling twice pauses and then resumes, still on A.
        tap(notification.actions[1].actionIntent);
        assertFalse(PlaybackController.isPlaying());
        tap(notification.actions[1].actionIntent);
        assertTrue(PlaybackController.isPlaying());
        assertEquals("A", service.getCurrentSong().title);
    }

    @Test
    public void notificationShowsSongOpensMainScreenAndDismissStopsService() throws Exception {
        Notification notification = playB();
        assertEquals("B", shadowOf(notification).getContentTitle());
        assertEquals("Artist - Album", shadowOf(notification).getContentText());
        String[] actions = {MusicService.ACTION_REWIND, MusicService.ACTION_TOGGLE_PAUSE, MusicService.ACTION_SKIP};
        for (int i = 0; i < 3; i++) {
            assertEquals(actions[i], shadowOf(notification.actions[i].actionIntent).getSavedIntent().getAction());
        }
        assertEquals(MusicActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Dismissing the notification makes the service stop itself, and playback stops with it.
        tap(notification.deleteIntent);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(PlaybackController.isPlaying());
    }

    @Test
    public void queueAndPositionComeBackAfterRestart() throws Exception {
        playB();
        // The whole tapped list is saved in order, not only the part from B onward.
        assertEquals("ABC", savedQueue(app));
        // A new service with no intent and no binding restores both the queue and the position at
        // B, and skip from there reaches C.
        MusicService restarted = Robolectric.buildService(MusicService.class).create().get();
        assertEquals("B", restarted.getCurrentSong().title);
        restarted.handleAction(MusicService.ACTION_SKIP);
        assertEquals("C", restarted.getCurrentSong().title);
    }
}
