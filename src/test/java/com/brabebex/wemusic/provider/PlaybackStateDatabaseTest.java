package com.brabebex.wemusic.provider;

import android.app.Application;
import android.os.Environment;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.model.Song;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStateDatabaseTest {

    @Test
    public void savedQueuesReadBackWithoutSongsInBlacklistedFolders() throws Exception {
        BlacklistDatabaseTest.newProcess();
        Application app = Host.start();
        Song local = new Song();
        local.id = 1;
        local.title = "Local";
        local.data = "/sdcard/Music/local.mp3";
        Song ringtone = new Song();
        ringtone.id = 2;
        ringtone.title = "Ring";
        ringtone.data = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/ring.ogg";
        DownloadSong remote = new DownloadSong("Remote", "Album", "Artist", "http://host/remote.mp3", 180000L, "http://host/cover.jpg", 3, true);

        PlaybackStateDatabase database = PlaybackStateDatabase.getInstance(app);
        database.saveQueues(new ArrayList<>(Arrays.asList(local, ringtone, remote)), new ArrayList<>(Arrays.asList(remote, local)));
        ArrayList<Song> queue = database.getPlayingQueue();
        assertEquals(Arrays.asList(local, remote), queue);
        DownloadSong read = (DownloadSong) queue.get(1);
        assertEquals("Artist", read.getArtistName());
        assertEquals("Album", read.getAlbumName());
        assertEquals(180000L, read.getDuration());
        assertEquals("http://host/cover.jpg", read.getSongimages());
        assertEquals(Arrays.asList(remote, local), database.getOriginalPlayingQueue());
    }
}
