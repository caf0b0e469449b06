// Stand-in for Android's part around the app's services, shared by AppLauncher and the tests: it binds the
// services that the app binds, each for its own intent, as Android binds a declared service, and hands intents started
// for a running service to its onStartCommand, as Android delivers them. It also gives Robolectric's MediaPlayer media
// info for any data source: that stands in for the device's decoder, and the file or URL is not decoded here. It also
// grants the storage permission, as the user would.
package com.brabebex.wemusic.standin;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import com.brabebex.wemusic.service.MusicService;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {
    private static final Map<ComponentName, Service> running = new HashMap<>();
    private static int startId;

    private AndroidHost() {
    }

    /**
     * Binds MusicService and FileDownloader's service, each for its own intent; returns MusicService. Both processes share
     * one JVM, so the downloader's message flow goes to the app side's receiver, as its IPC would.
     */
    public static MusicService bindServices() {
        bind(FileDownloadService.SeparateProcessService.class);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        return bind(MusicService.class);
    }

    private static <T extends Service> T bind(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        T service = Robolectric.buildService(type, intent).create().get();
        running.put(intent.getComponent(), service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Grants the storage permission, as the user does when the app asks for it. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Hands each intent started for a running service (e.g. a notification's action) to its onStartCommand. */
    public static void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // An intent for a service that was not bound here is consumed and dropped, where
            // Android would create that service first.
            Service service = running.get(intent.getComponent());
            if (service != null) {
                // Flags are always 0, and one startId counter is shared by all services, where
                // Android numbers the starts of each service separately.
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** Every data source plays as a three-minute track that is prepared at once. */
    public static void decodeAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }
}
