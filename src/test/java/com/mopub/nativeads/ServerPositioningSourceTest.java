/*
 * Checks under Robolectric that ServerPositioningSource retries a failing positioning load on a
 * doubling schedule, reports one failure and forgets the listener of a replaced load. Attempts are
 * counted from the "Loading positioning" lines logged under the MoPub tag, while Host.idle lets
 * time pass.
 */
package com.mopub.nativeads;

import com.brabebex.wemusic.Host;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServerPositioningSourceTest {

    /** With the ad network absent: retries after 2, 4, ... 256 s, then one onFailed; a new load drops the old one. */
    @Test
    public void retriesWithDoublingDelaysThenFails() {
        ServerPositioningSource source = new ServerPositioningSource(Host.start());
        Listener dropped = new Listener(), listener = new Listener();
        source.loadPositions("unit-1", dropped);
        Host.idle(2000);
        // These are the immediate attempt plus the first retry at 2000 ms.
        assertEquals(2, attempts().size());
        source.loadPositions("unit 2", listener);
        Host.idle(0);
        assertEquals(3, attempts().size());
        // The space in the ad unit id is sent percent-encoded as %20.
        assertEquals("Loading positioning from: https://ads.mopub.com/m/pos?id=unit%202", attempts().get(2));
        // Eight rounds (2, 4, 8 ... 256 s) take the count from 3 to 11, which shows that the
        // second load restarted the backoff at 2000 ms.
        for (int delay = 2000; delay <= 256000; delay *= 2) {
            int before = attempts().size();
            // One millisecond short of each delay there must be no retry yet, so the timing is
            // pinned exactly.
            Host.idle(delay - 1);
            assertEquals(before, attempts().size());
            Host.idle(1);
            assertEquals(before + 1, attempts().size());
        }
        assertEquals(1, listener.failed);
        // No retry follows the 256 s one, even within ten more minutes.
        Host.idle(600000);
        assertEquals(11, attempts().size());
        assertEquals(1, listener.failed);
        assertEquals(0, dropped.failed);
    }

    private static List<String> attempts() {
        List<String> attempts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoPub")) {
            if (item.msg.startsWith("Loading positioning")) {
                attempts.add(item.msg);
            }
        }
        return attempts;
    }

    private static class Listener implements PositioningSource.PositioningListener {
        int failed;

        public void onLoad(MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
            fail();
        }

        public void onFailed() {
            failed++;
        }
    }
}
