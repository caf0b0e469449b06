/*
 * Checks install-referrer handling through the analytics events it logs, counted by events from
 * ShadowLog entries tagged AppEvents. One test sends the referrer broadcast twice, one asks
 * SpecialOpenUtil for the referrer and checks the response code it reports, and one feeds referrer
 * strings to FaceBookUtils.O000000o. That last test checks the FeatureFlags they set and that
 * AppUtils.initConfig restores them.
 */
package com.brabebex.wemusic.util;

import android.app.Application;
import android.content.Intent;
import com.brabebex.wemusic.Host;
import com.facebook.common.FaceBookUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A sandbox of its own (the package named is empty): a fresh process, in which JNIEncrypt is first loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brabebex.wemusic.util.freshprocess")
public class InstallReferrerTest {
    /**
     * Set before each test from Host.start; broadcasts and initConfig go through it.
     */
    private Application app;

    @Before
    public void start() {
        app = Host.start();
    }

    /** How many analytics events of this name (with this parameter, if given) were logged. */
    public static int events(String name, String... param) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEvents")) {
            // A match needs the message to start with the name and a space, so a longer event name
            // with the same prefix isn't counted; only param[0] is used, and it may appear
            // anywhere in the message.
            if (item.msg.startsWith(name + " ") && (param.length == 0 || item.msg.contains(param[0]))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void broadcastForwardsOnceAndTheMissingNativeLibraryIsReported() {
        // Sent twice: the forwarding event is logged both times, while the load error,
        // finishError2 and FBSentUserInfo appear only once.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=google-play"));
            Host.idle(10);
        }
        assertEquals(2, events("FBAppReceiver", "cus_referrer=utm_source=google-play"));
        assertEquals(1, events("FBLoadError", "error=no JNIEncrypt"));
        assertEquals(1, events("finishError2"));
        assertEquals(1, events("FBSentUserInfo"));
    }

    @Test
    public void installReferrerClientWithoutStoreEndsInItsErrorPath() {
        SpecialOpenUtil.requestInstallReferrer();
        Host.idle(100);
        // The response is logged with code=2, and no newInstallReferrer event follows it.
        assertEquals(1, events("NewInstallReponse", "code=2"));
        assertEquals(0, events("newInstallReferrer"));
    }

    @Test
    public void campaignReferrerSetsItsFlagOnceAndALaterStartRestoresIt() {
        // The campaign string sets admobOpened; the second string, with no campaign, leaves both
        // flags as they were but is still logged as FBReferrer.
        FaceBookUtils.O000000o("campaigntype=s&campaignid=123");
        FaceBookUtils.O000000o("utm_source=(not set)");
        assertTrue(FeatureFlags.admobOpened);
        assertFalse(FeatureFlags.facebookOpened);
        assertEquals(2, events("FBReferrer"));
        // logBuyUser is logged only for the campaign string.
        assertEquals(1, events("logBuyUser", "from=open for admob"));
        // With the static flag cleared, initConfig sets it again, so the choice was stored and not
        // just held in memory.
        FeatureFlags.admobOpened = false;
        AppUtils.initConfig(app);
        assertTrue(FeatureFlags.admobOpened);
    }
}
