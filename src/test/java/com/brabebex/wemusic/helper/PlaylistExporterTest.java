/*
 * Checks the playlist export from the contextual bar. A playlist mixing a local download and a
 * remote QQ song is made, then opened by long-clicking its row on the playlists tab, then saved
 * through the bar's save action. The written M3U holds only the local song, with its length in
 * whole seconds, and a toast names the file.
 */
package com.brabebex.wemusic.helper;

import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.PlaylistsPagerFragment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brabebex.wemusic.Host.until;
import static com.brabebex.wemusic.helper.PlaybackControllerTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaylistExporterTest {

    @Test
    public void contextualSaveWritesM3uInSecondsSkippingRemoteSongsWithoutUrl() throws Exception {
        Application app = Host.start();
        AndroidHost.grantStorage();
        download(app, 1, "A");
        ArrayList<Song> songs = new ArrayList<Song>(DownloadDao.getAllDownloads(app));
        QQMusicBean remote = new QQMusicBean();
        remote.title = "Q";
        remote.songId = "001";
        songs.add(remote);
        // The remote song has a title and song id but no data path, which is what makes the export
        // leave it out.
        PlaylistRepository.addSongs(app, PlaylistRepository.createPlaylist(app, "Mix"), songs);
        LibraryFragment library = mainScreen(2);
        // The long click starts the contextual mode whose menu lives on the cab_stub toolbar.
        row(list(library, PlaylistsPagerFragment.class), "Mix").performLongClick();
        ((Toolbar) library.getActivity().findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(R.id.action_save_playlist, 0);
        final File m3u = new File(Environment.getExternalStorageDirectory(), "Playlists/Mix.m3u");
        // The file is written off the main thread; the toast marks that writing has ended.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved playlist to " + m3u.getPath() + ".", ShadowToast.getTextOfLatestToast());
        // The 180000 ms length becomes 180 in the EXTINF line, followed by "Artist - Title" and
        // then the file path. No lines follow for Q, and the file ends without a newline.
        assertEquals("#EXTM3U\n#EXTINF:180,Artist - A\n" + songs.get(0).data, new String(Files.readAllBytes(m3u.toPath())));
    }
}
