/*
 * Checks that AddToPlaylistDialog, given songs of several remote kinds, stores each one in the
 * chosen playlist with the fields its source needs to play it later. The playlist is made first,
 * and the dialog is shown over the main screen's playlists tab. The first existing playlist is
 * then picked, and the stored rows are read back through PlaylistSongLoader as PlaylistSong
 * entries.
 */
package com.brabebex.wemusic.dialogs;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.model.PlaylistSong;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.standin.AndroidHost;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brabebex.wemusic.helper.PlaybackControllerTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistDialogTest {

    /** Remote songs as the search sheet hands them over: each keeps what its source needs to play it later. */
    @Test
    public void remoteSongsKeepSourceTypeAndIds() throws Exception {
        Application app = Host.start();
        AndroidHost.grantStorage();
        int road = PlaylistRepository.createPlaylist(app, "Road");
        // Tab 2 is the playlists page; here the activity only hosts the dialog.
        FragmentActivity main = mainScreen(2).getActivity();
        QQMusicBean qq = new QQMusicBean();
        qq.songId = "qq1";
        NetMusic net = new NetMusic();
        net.id = 33;
        BaiduBean baidu = new BaiduBean();
        baidu.songId = "bd1";
        baidu.all_rate = "128";
        Song other = new Song();
        other.data = "https://music.example/a.mp3";
        ArrayList<Song> songs = new ArrayList<>();
        for (Song song : new Song[]{qq, net, baidu, other}) {
            songs.add(song);
        }
        AddToPlaylistDialog.newInstance(songs).show(main.getSupportFragmentManager(), "ADD_PLAYLIST");
        Host.idle(500);
        AlertDialog dialog = (AlertDialog) ((AddToPlaylistDialog) main.getSupportFragmentManager().findFragmentByTag("ADD_PLAYLIST")).getDialog();
        // Position 0 of the list opens the new-playlist dialog, as SongMenuHandlerTest shows, so
        // position 1 is the first existing playlist, "Road".
        dialog.getListView().performItemClick(null, 1, 1);
        StringBuilder kept = new StringBuilder();
        for (Song song : PlaylistSongLoader.getSongsForPlaylist(app, road)) {
            PlaylistSong entry = (PlaylistSong) song;
            kept.append(entry.type).append(' ').append(entry.songId).append(' ').append(entry.id).append(' ')
                    .append(entry.rate).append(' ').append(entry.getPlayUrl()).append('|');
        }
        // Each entry reads "type songId id rate playUrl". QQ is type 2 with its song id. NetMusic
        // is type 3 with its numeric id 33. Baidu is type 4 with its id and rate 128. A plain Song
        // is type 0, and its data becomes the play URL. Fields a kind doesn't carry stay null or
        // 0.
        assertEquals("2 qq1 0 null null|3 null 33 null null|4 bd1 0 128 null|0 null 0 null https://music.example/a.mp3|", kept.toString());
    }
}
