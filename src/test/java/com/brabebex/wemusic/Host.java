package com.brabebex.wemusic;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.brabebex.wemusic.service.MusicService;
import com.brabebex.wemusic.standin.StandInServers;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What Android does for the app in a test: servers reachable, permissions granted, declared services bound. */
public final class Host {

    private Host() {
    }

    public static Application start() {
        StandInServers.start();
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Binds MusicService and FileDownloader's service as Android binds a declared service; returns MusicService. */
    public static MusicService bindServices() {
        bind(FileDownloadService.SeparateProcessService.class);
        return bind(MusicService.class);
    }

    private static <T extends Service> T bind(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent(app, type)));
        return service;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
