/*
 * Starts the application once under Robolectric and checks, one assertion each, the state that
 * every start-up step of the main process leaves behind: the download helper's context, the
 * default preferences, the image pipeline, the theme's accent colour, the ad loader and upgrade
 * contexts, the launch counter and the ad network's log. A step that is dropped, run twice or
 * moved off the main process shows up as one failing line.
 */
package com.brabebex.wemusic;

import android.support.v4.content.ContextCompat;
import com.dalmetec.AdManager;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.fensatra.upgrade.UpgradeManager;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicAppTest {

    @Test
    public void startRunsEveryInitOfTheMainProcess() {
        MusicApp app = (MusicApp) Host.start();
        assertSame(app, FileDownloadHelper.getAppContext());
        assertNotNull(MusicApp.defaultPrefs);
        assertNotNull(ImagePipelineFactory.getInstance().getImagePipeline());
        // The theme store is seeded from the colorAccent resource, so the stored value is that
        // colour and not the 0 default.
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), app.getSharedPreferences(ThemeStore.PREFS, 0).getInt("accent_color", 0));
        assertSame(app, AdManager.getInstance().getLoader());
        assertSame(app, UpgradeManager.context);
        assertEquals(1, app.getSharedPreferences("rating", 0).getInt("launch_count", 0));
        assertTrue(ShadowLog.getLogsForTag("AudienceNetworkAds").size() > 0);
        assertNotNull(com.facebook.internal.O0000OOo.O000000o);
    }
}
