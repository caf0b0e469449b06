/*
 * Robolectric tests of the library's Downloads tab. They cover the empty text, rows built from
 * DownloadDao rows whose files sit in the external Music folder, tap-to-play through a bound
 * MusicService, choosing the download folder with FilePickerActivity, and the new-download badge
 * on the library tab. start() runs before every test to start the host, grant storage and bind the
 * services. downloaded() must run before openTab() or before MusicActivity is built, so that the
 * rows exist when the list first loads. openTab selects tab 1 and then finds the
 * DownloadFragment's view among the library's child fragments.
 */
package com.brabebex.wemusic.ui.fragments.download;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.service.MusicService;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.SongDownloaderTest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.nononsenseapps.filepicker.FilePickerActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.brabebex.wemusic.Host.waitFor;
import static com.brabebex.wemusic.util.SongDownloaderTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    private Application app;
    private MusicService service;
    private MusicActivity main;
    private LibraryFragment library;
    private View tab;
    /**
     * This is the default download folder. The folder label is expected to show this path before
     * any choice is made.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Music");

    @Before
    public void start() {
        app = Host.start();
        AndroidHost.grantStorage();
        service = AndroidHost.bindServices();
    }

    /** Songs an earlier download left: the file in the download folder and its Downloaded row. */
    private void downloaded(int id, String title) throws Exception {
        dir.mkdirs();
        // The file name drops every space, so "Harbor Lights" becomes "HarborLights.mp3"; the same
        // rule is checked later for "SummerTide.mp3".
        File file = new File(dir, title.replace(" ", "") + ".mp3");
        // An empty file is enough, because only its existence and path are used.
        new FileOutputStream(file).close();
        DownloadDao.insert(app, new DownloadSong(title, "Tidal Lights", "Luna Harbor", file.getPath(), 258000,
                "http://music.163.com/img/501.png", id, true));
        // The file is registered with ShadowMediaPlayer using a 258000 ms duration and no
        // preparation delay, the same duration as the row, so playing it prepares instead of
        // failing on an unknown data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(258000, 0));
    }

    private RecyclerView openTab() throws Exception {
        main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // The idle lets MusicActivity add LibraryFragment before the lookup by tag.
        Host.idle(500);
        library = (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag(LibraryFragment.TAG);
        tab = library.getView().findViewById(R.id.lib_tab);
        ((TabLayout) tab).getTabAt(1).select();
        // The second idle lets the selected tab create DownloadFragment and load its list before
        // the recycler view is looked up.
        Host.idle(500);
        return downloads().findViewById(R.id.recycler_view);
    }

    private View downloads() {
        // DownloadFragment lives in the library's child fragment manager, so it is found by type.
        // The method returns null if the tab has not been created yet.
        for (android.support.v4.app.Fragment fragment : library.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DownloadFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void emptyTextWhenNothingIsDownloaded() throws Exception {
        openTab();
        TextView empty = downloads().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Nothing here yet", empty.getText().toString());
    }

    @Test
    public void rowsShowAndTapPlays() throws Exception {
        downloaded(11, "Harbor Lights");
        downloaded(12, "Salt and Silver");
        RecyclerView list = openTab();
        // Both rows must be bound. Index 1 is the second insert, so the test relies on rows
        // following insertion order.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Salt and Silver", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Luna Harbor", ((TextView) row.findViewById(R.id.text)).getText().toString());
        ImageView image = row.findViewById(R.id.image);
        // Either a GlideDrawable or a crossfading TransitionDrawable means Glide has set the cover
        // image.
        waitFor(() -> image.getDrawable() instanceof GlideDrawable || image.getDrawable() instanceof TransitionDrawable);

        row.performClick();
        waitFor(service::isPlaying);
        assertEquals("Salt and Silver", service.getCurrentSong().title);
    }

    @Test
    public void chosenFolderIsSavedShownAndUsedByTheNextDownload() throws Exception {
        openTab();
        View fragment = downloads();
        TextView folder = fragment.findViewById(R.id.download_store_tv);
        assertEquals(dir.getPath(), folder.getText().toString());
        fragment.findViewById(R.id.download_store_frame).performClick();
        // The picker is started through main, the activity holding the fragment, so main's shadow
        // records it.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(FilePickerActivity.MODE_DIR, picker.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));

        File chosen = new File(Environment.getExternalStorageDirectory(), "Music");
        chosen.mkdirs();
        // The picker result is a FileProvider content URI under the "<package>.provider"
        // authority, which the fragment must map back to a file path before showing and saving it.
        Intent result = new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", chosen));
        // receiveResult delivers the result through main's onActivityResult, using the recorded
        // picker intent as the request.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals(chosen.getPath(), folder.getText().toString());
        assertEquals(chosen.getPath(), CampaignTracker.getInstance(app).getDownloadPath());

        // The download uses the same name rule, so "Summer Tide" must appear as "SummerTide.mp3"
        // in the chosen folder.
        SongDownloaderTest.download(main, "Summer Tide", "https://api.jamendo.com/v3.0/audio/1003.mp3");
        waitFor(() -> new File(chosen, "SummerTide.mp3").length() > 0);
    }

    @Test
    public void badgeCountsNewDownloadsUntilTheTabIsSelected() throws Exception {
        downloaded(11, "Harbor Lights");
        downloaded(12, "Salt and Silver");
        main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        library = (LibraryFragment) main.getSupportFragmentManager().findFragmentByTag(LibraryFragment.TAG);
        // The badge is read by reflection and appears asynchronously, so the test waits for it
        // before reading its count.
        waitFor(() -> field(library, "badge") != null);
        // Two downloads not yet seen give a badge number of 2.
        assertEquals(2, field(field(library, "badge"), "number"));
        ((TabLayout) library.getView().findViewById(R.id.lib_tab)).getTabAt(1).select();
        Host.idle(100);
        // Selecting the Downloads tab clears the badge at once. The DAO's new-download count
        // reaches 0 later, which is why that check waits.
        assertNull(field(library, "badge"));
        waitFor(() -> DownloadDao.countNewDownloads(app) == 0);
    }
}
