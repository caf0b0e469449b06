package com.brabebex.wemusic.provider;

import android.app.Application;
import android.os.Environment;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.util.CampaignTracker;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlacklistDatabaseTest {

    @Test
    public void systemSoundFoldersAreSeededOnceAndMatchedByCanonicalPath() throws Exception {
        newProcess();
        Application app = Host.start();
        BlacklistDatabase blacklist = BlacklistDatabase.getInstance(app);
        File alarms = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
        assertEquals(Arrays.asList(alarms.getCanonicalPath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).getCanonicalPath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getCanonicalPath()),
                blacklist.getBlacklist());
        assertTrue(CampaignTracker.getInstance(app).isBlacklistInitialized());
        assertTrue(blacklist.isBlacklisted(new File(alarms, "../" + alarms.getName())));
        assertFalse(blacklist.isBlacklisted(new File(alarms, "sub")));
        assertFalse(blacklist.isBlacklisted(null));
    }

    /** A new process starts with no shared instances; earlier tests in this JVM left theirs. */
    static void newProcess() throws Exception {
        for (Object[] singleton : new Object[][]{{BlacklistDatabase.class, "sInstance"},
                {PlaybackStateDatabase.class, "sInstance"}, {CampaignTracker.class, "instance"}}) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
