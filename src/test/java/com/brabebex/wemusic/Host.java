/*
 * Test helper that makes each test start like a fresh app process under Robolectric. start
 * launches StandInServers every time. Only when Robolectric supplies a different Application does
 * it also reset state: it disconnects the earlier bound services and nulls app singletons and
 * flags by reflection. idle, until and waitFor then drive the main looper while background work
 * finishes.
 */
package com.brabebex.wemusic;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.jamendo.JamendoServiceFactory;
import com.brabebex.wemusic.provider.BlacklistDatabase;
import com.brabebex.wemusic.provider.PlaybackStateDatabase;
import com.brabebex.wemusic.standin.StandInServers;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.FeatureFlags;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What Android does for the app in a test: a new process, servers reachable. */
public final class Host {
    /**
     * The Application seen by the last newProcess; it is compared by identity to notice a new
     * test's Application.
     */
    private static Application app;
    /**
     * Connections bound on that Application, kept so they can be disconnected when the next
     * process starts.
     */
    private static List<ServiceConnection> bound;

    private Host() {
    }

    public static Application start() {
        StandInServers.start();
        // The same Application means the same test, so repeated starts within one test keep their
        // state.
        if (app != RuntimeEnvironment.getApplication()) {
            newProcess();
        }
        return app;
    }

    /** Statics an earlier test's process left (Robolectric keeps one class loader for all tests) go as a new process has none. */
    private static void newProcess() {
        if (bound != null) {
            // A copy is iterated so changes the callbacks make to the list cannot disturb the
            // loop.
            for (ServiceConnection connection : new ArrayList<>(bound)) {
                connection.onServiceDisconnected(null);
            }
        }
        app = RuntimeEnvironment.getApplication();
        bound = shadowOf(app).getBoundServiceConnections();
        // Pairs of class and static field name; nulling each lets lazy getters such as
        // CampaignTracker.getInstance build afresh against the new Application.
        Object[][] statics = {{CampaignTracker.class, "instance"}, {PlaybackController.class, "musicService"},
                {PlaybackStateDatabase.class, "sInstance"}, {PlaylistRepository.class, "sInstance"}, {BlacklistDatabase.class, "sInstance"}};
        try {
            for (Object[] s : statics) {
                Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test at once instead of leaving stale state
            // behind.
            throw new AssertionError(e);
        }
        // All false, the same flags initConfig derives when no campaign was tracked.
        FeatureFlags.admobOpened = FeatureFlags.otherOpened = FeatureFlags.facebookOpened = false;
        // Resets JamendoServiceFactory.clientId as well, so every process starts from the same
        // value.
        JamendoServiceFactory.clientId = "YOUR_JAMENDO_CLIENT_ID";
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s of real time for background work, the main looper's clock moving 100 ms a step. */
    public static void until(Callable<Boolean> done) throws Exception {
        // Each round gives worker threads 50 ms of real time, then moves the looper 100 ms, so
        // after 100 rounds the looper has advanced 10 s.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Checked once more, so a condition still false after the last round fails the test with
        // an assertion.
        assertTrue(done.call());
    }

    /** Waits up to 8 s of real time, running the main looper's tasks one at a time (a state between two of them is seen). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Only one queued main-looper task runs per round, so the condition is tested between
        // every pair of tasks.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end && !done.call(); ) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(done.call());
    }
}
