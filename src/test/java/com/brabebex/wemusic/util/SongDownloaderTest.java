/*
 * Checks song downloads end to end from the main screen: opening a song's download sheet, then the
 * file saved under Music, the notification, the DownloadDao record, the media-scan broadcast, and
 * the lists in the library and download screens. Before each test mainScreen starts the app,
 * grants storage, binds services and builds MusicActivity, in that order. download is public
 * static so other test classes can open the sheet the same way.
 */
package com.brabebex.wemusic.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.activities.DownloadActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import com.brabebex.wemusic.views.DownloadDialogFragment;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brabebex.wemusic.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongDownloaderTest {

    private Application app;
    private MusicActivity main;

    @Before
    public void mainScreen() {
        app = Host.start();
        // Permission and services come before the activity is built, so the screen starts with
        // both in place.
        AndroidHost.grantStorage();
        AndroidHost.bindServices();
        main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // Lets the main screen and its fragments settle before a sheet is shown.
        Host.idle(1000);
    }

    /** The download sheet of a song with this address, as a search row opens it, and its download row tapped. */
    public static void download(FragmentActivity main, String title, String url) {
        // Only title and data (the address) are set; newInstance gets null and 0 for its other
        // arguments.
        Song song = new Song();
        song.title = title;
        song.data = url;
        // showOnce is expected to add the sheet under its class name, the tag used to find it
        // below.
        DownloadDialogFragment.newInstance(null, song, 0).showOnce(main.getSupportFragmentManager());
        // Gives the dialog time to be created so its download row exists.
        Host.idle(100);
        ((DownloadDialogFragment) main.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getName()))
                .getDialog().findViewById(R.id.download_linear_view).performClick();
    }

    @Test
    public void downloadLandsInFolderWithNotificationsRowAndList() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        File file = new File(Environment.getExternalStorageDirectory(), "Music/LighthouseLove.mp3");
        download(main, "Lighthouse Love", "https://api.jamendo.com/v3.0/audio/1004.mp3");
        // While the download runs there is exactly one notification, and it carries
        // FLAG_ONGOING_EVENT.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1
                && (shadowOf(manager).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The toast naming the title is the sign the download has finished.
        waitFor(() -> "Lighthouse Love downloaded".equals(ShadowToast.getTextOfLatestToast()));
        Host.idle(500);

        // Spaces are dropped from the title: "Lighthouse Love" becomes LighthouseLove.mp3, and the
        // record stores that full path.
        assertTrue(file.length() > 0);
        assertEquals(file.getPath(), DownloadDao.getAllDownloads(app).get(0).data);
        // The first notification now shows the finished text, and its content intent opens
        // DownloadActivity.
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Download finished", shadowOf(done).getContentText());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        // The last broadcast asks the media scanner to scan the new file's path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());

        LibraryFragment library = (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag(LibraryFragment.TAG);
        // The downloads list is the library's second child fragment, at index 1.
        RecyclerView list = library.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Lighthouse Love", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The notification's own intent builds the download screen, and its list also shows the
        // single download.
        RecyclerView page = Robolectric.buildActivity(DownloadActivity.class, open).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> page.getChildCount() == 1);

        // Same title and address again: only the "Download added" toast appears, and no second
        // record is made, since the count reaches 2 only after the next download.
        download(main, "Lighthouse Love", "https://api.jamendo.com/v3.0/audio/1004.mp3");
        assertEquals("Download added", ShadowToast.getTextOfLatestToast());

        // another song of the same title keeps the first one's file
        long length = file.length();
        Host.idle(100);
        download(main, "Lighthouse Love", "https://api.jamendo.com/v3.0/audio/1003.mp3");
        // A different address with the same title gets a numbered name, LighthouseLove-2.mp3, and
        // the first file's length is unchanged.
        waitFor(() -> DownloadDao.getAllDownloads(app).size() == 2);
        assertEquals(length, file.length());
        assertTrue(new File(file.getParent(), "LighthouseLove-2.mp3").length() > 0);
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        // This address is expected to fail.
        download(main, "Nowhere", "https://api.jamendo.com/v3.0/audio/9999.mp3");
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A real pause after the toast, before the folder is checked.
        Thread.sleep(200);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        // The folder must exist, because list() returns null for a missing one; it must also be
        // empty.
        assertEquals(0, dir.list().length);
        assertTrue(DownloadDao.getAllDownloads(app).isEmpty());
    }

    public static Object field(Object owner, String name) throws Exception {
        // Searches the runtime class first and then each superclass, so a field in a subclass
        // hides one of the same name higher up.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // Reaching the class with no superclass without a match rethrows that class's
                // NoSuchFieldException.
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
