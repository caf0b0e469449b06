/*
 * Static front end to MusicService. Each public call wraps its work in a Runnable. The Runnable
 * runs at once if the service is bound; otherwise it is queued in pendingActions, and the first
 * queued action starts and binds the service. When the binding completes, the queue runs in
 * arrival order and is cleared. The list has no locking, and ServiceConnection callbacks arrive on
 * the main thread. isPlaying never binds, so it reports false until some other call has connected.
 */
package com.brabebex.wemusic.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.service.MusicService;

import java.util.ArrayList;

/**
 * Static entry to the player: starts and binds MusicService on first use; calls made before the
 * binding completes run once it does.
 */
public class PlaybackController {
    /**
     * Null before the first connection and again after a disconnect.
     */
    private static MusicService musicService;
    private static final ArrayList<Runnable> pendingActions = new ArrayList<>();

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = ((MusicService.MusicBinder) binder).getService();
            // Actions run in the order they were queued; a removeSong followed by a playQueue
            // before binding runs in that order. musicService is set first, so an action that
            // calls back into this class runs at once instead of adding to the list being looped
            // over.
            for (Runnable action : pendingActions) {
                action.run();
            }
            pendingActions.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The next call then queues into an empty list, so the size check below starts and
            // binds the service again.
            musicService = null;
        }
    };

    private static void runWithService(Runnable action) {
        if (musicService != null) {
            action.run();
            return;
        }
        pendingActions.add(action);
        // Only the first pending action triggers binding. Three calls before connecting cause one
        // startService and bindService, then all three actions run.
        if (pendingActions.size() == 1) {
            Context context = MusicApp.appContext;
            Intent intent = new Intent(context, MusicService.class);
            // Starting as well as binding keeps the service running on its own, not only while it
            // is bound.
            context.startService(intent);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void playQueue(final ArrayList<Song> queue, final int startPosition, final boolean startPlaying) {
        runWithService(new Runnable() {
            @Override
            public void run() {
                musicService.openQueue(queue, startPosition, startPlaying);
            }
        });
    }

    public static boolean isPlaying() {
        return musicService != null && musicService.isPlaying();
    }

    public static void addToCurrentPlaying(final ArrayList<Song> songs) {
        runWithService(new Runnable() {
            @Override
            public void run() {
                musicService.addSongs(songs);
            }
        });
    }

    public static void playNext(final ArrayList<Song> songs) {
        runWithService(new Runnable() {
            @Override
            public void run() {
                musicService.playNext(songs);
            }
        });
    }

    public static void removeSong(final Song song) {
        runWithService(new Runnable() {
            @Override
            public void run() {
                musicService.removeSong(song);
            }
        });
    }
}
