/*
 * Checks the download sheet's rows as the search screen uses them: without and with storage
 * permission, downloads of three song types, and the play, add-to-playlist and licence rows.
 * sheetFromSearch builds SearchMusicActivity with a query and taps its first result; open shows a
 * sheet for a given song; click taps a row of whichever sheet is current. All three share the
 * search field, so sheetFromSearch or a direct activity build must come before open or click.
 */
package com.brabebex.wemusic.views;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.dialogs.AddToPlaylistDialog;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.activities.SearchMusicActivity;
import com.brabebex.wemusic.util.FeatureFlags;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.brabebex.wemusic.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogFragmentTest {

    /**
     * Set by sheetFromSearch or by a test; sheet, open and click all read it.
     */
    private SearchMusicActivity search;

    @Before
    public void start() {
        Host.start();
    }

    /** The sheet of the first result of a search for "Harbor" (NetMusic, the single-source screen). */
    private DownloadDialogFragment sheetFromSearch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMusicActivity.class).putExtra("query", "Harbor");
        search = Robolectric.buildActivity(SearchMusicActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // Tapping a result is what opens the sheet; sheet() gives null if it closed or never
        // opened.
        list.getChildAt(0).performClick();
        Host.idle(100);
        return sheet();
    }

    private DownloadDialogFragment sheet() {
        return (DownloadDialogFragment) search.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.class.getName());
    }

    private void open(Song song) {
        DownloadDialogFragment.newInstance(null, song, 0).showOnce(search.getSupportFragmentManager());
        Host.idle(100);
    }

    private void click(int row) {
        sheet().getDialog().findViewById(row).performClick();
        // Idles after each tap so its effect, whether a dialog, a started activity or a download,
        // can be seen.
        Host.idle(100);
    }

    @Test
    public void withoutStoragePermissionSheetClosesWithToast() throws Exception {
        // Without grantStorage the sheet doesn't stay open: the lookup gives null and a toast
        // explains why.
        assertNull(sheetFromSearch());
        assertEquals("Storage permission is needed to download and play music", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadResolvesEachSourceAndQueuesIt() throws Exception {
        // Permission and bound services first; without them the sheet closes as in the previous
        // test.
        AndroidHost.grantStorage();
        AndroidHost.bindServices();
        sheetFromSearch();
        click(R.id.download_linear_view);
        // Two more song types are built by hand: QQMusicBean with a song id string, and BaiduBean
        // with an id and its rate list.
        QQMusicBean qq = new QQMusicBean();
        qq.title = "Salt and Silver";
        qq.songId = "00d0Kh8oOOL8dK";
        BaiduBean baidu = new BaiduBean();
        baidu.title = "Summer Tide";
        baidu.songId = "1003";
        baidu.all_rate = "64,128,320,flac";
        // Each song gets a fresh sheet, and its download row is tapped.
        for (Song song : new Song[]{qq, baidu}) {
            open(song);
            click(R.id.download_linear_view);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        // Titles lose their spaces: "Salt and Silver" gives SaltandSilver.mp3, and
        // HarborLights.mp3 comes from the search result; the three downloads are awaited in turn.
        for (String name : new String[]{"HarborLights.mp3", "SaltandSilver.mp3", "SummerTide.mp3"}) {
            waitFor(() -> new File(dir, name).length() > 0);
        }
    }

    @Test
    public void playAddToPlaylistAndLicenceRows() throws Exception {
        AndroidHost.grantStorage();
        AndroidHost.bindServices();
        // a NetMusic result carries no address: the player looks it up, as the download does
        Song song = new NetMusic();
        song.id = 1004;
        song.title = "Lighthouse Love";
        // Registers a 290000 ms track for the looked-up address so ShadowMediaPlayer can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.163.com/audio/1004.mp3"), new ShadowMediaPlayer.MediaInfo(290000, 0));
        search = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        open(song);
        click(R.id.play_ll_view);
        // The play row resolves the address and starts playback; the wait ends once the controller
        // reports playing.
        waitFor(PlaybackController::isPlaying);

        open(song);
        click(R.id.playlist_ll_view);
        // The add-to-playlist row shows AddToPlaylistDialog under the tag ADD_PLAYLIST.
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("ADD_PLAYLIST") instanceof AddToPlaylistDialog);

        open(song);
        click(R.id.view_ll_license);
        // By default the licence row opens the licence page as a view intent.
        assertEquals("https://creativecommons.org/licenses/by-nc/3.0/", shadowOf(search).getNextStartedActivity().getDataString());

        // With admobOpened set, the same row sends a mailto: intent instead; a resolver for SENDTO
        // mailto is registered first so some app can handle it.
        FeatureFlags.admobOpened = true;
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:"));
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(search.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        open(song);
        click(R.id.view_ll_license);
        // This start is read from the application, not the activity.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mailto:", sent.getDataString());
        assertEquals("support@mailbox.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
