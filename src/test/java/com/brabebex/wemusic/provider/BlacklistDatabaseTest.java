/*
 * Checks what BlacklistDatabase seeds on first start and how it matches. It seeds the alarms,
 * notifications and ringtones folders, in that order, as canonical paths, and CampaignTracker
 * records that seeding is done. The test also checks that PlaybackStateDatabase drops songs in
 * those folders when the saved queues are read back.
 */
package com.brabebex.wemusic.provider;

import android.app.Application;
import android.os.Environment;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.util.CampaignTracker;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BlacklistDatabaseTest {

    /** System sound folders are seeded once, matched by canonical path, and their songs left out of the saved queue read back. */
    @Test
    public void systemSoundFoldersAreBlacklisted() throws Exception {
        Application app = Host.start();
        BlacklistDatabase blacklist = BlacklistDatabase.getInstance(app);
        File alarms = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        assertEquals(Arrays.asList(alarms.getCanonicalPath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).getCanonicalPath(),
                ringtones.getCanonicalPath()), blacklist.getBlacklist());
        assertTrue(CampaignTracker.getInstance(app).isBlacklistInitialized());
        // "../alarms" under alarms resolves to alarms itself, so matching compares canonical
        // paths.
        assertTrue(blacklist.isBlacklisted(new File(alarms, "../" + alarms.getName())));
        // A subfolder is not the folder itself and is not matched; null gives false rather than an
        // error.
        assertFalse(blacklist.isBlacklisted(new File(alarms, "sub")));
        assertFalse(blacklist.isBlacklisted(null));

        Song local = song(1, "/sdcard/Music/local.mp3"), ring = song(2, ringtones + "/ring.ogg");
        PlaybackStateDatabase queues = PlaybackStateDatabase.getInstance(app);
        // Both queues, playing and original, hold the ringtone song, and both come back with only
        // the local song.
        queues.saveQueues(new ArrayList<>(Arrays.asList(local, ring)), new ArrayList<>(Arrays.asList(ring, local)));
        assertEquals(Arrays.asList(local), queues.getPlayingQueue());
        assertEquals(Arrays.asList(local), queues.getOriginalPlayingQueue());
    }

    private static Song song(int id, String path) {
        Song song = new Song();
        song.id = id;
        song.title = "Song " + id;
        song.data = path;
        return song;
    }
}
