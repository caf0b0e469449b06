/*
 * A bound Android service that plays a queue of Song objects through one MediaPlayer, with a
 * MediaSession and a PlayingNotification. Clients bind through MusicBinder and change the queue
 * with openQueue, addSongs, playNext and removeSong. Every queue or position change ends in
 * saveState, and onCreate reads that state back. playSongAt is the only path to a new track: it
 * sets position and resolves the URL, off the main thread for streamed songs. setDataSource then
 * starts prepareAsync, and onPrepared starts playback if playWhenPrepared is set. Background work
 * returns to the main thread through handler.
 */
package com.brabebex.wemusic.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;

import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.model.PlaylistSong;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.PlaybackStateDatabase;
import com.brabebex.wemusic.qqmusic.QQSearchClient;
import com.brabebex.wemusic.remote.BaiduMusicApi;
import com.brabebex.wemusic.remote.NetMusicApi;
import com.brabebex.wemusic.service.control.PlaybackControls;
import com.brabebex.wemusic.service.notification.PlayingNotification;
import com.brabebex.wemusic.util.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * MediaPlayer-based player with a queue. The queue and position are saved after every change and
 * restored when the service is created.
 */
public class MusicService extends Service implements PlaybackControls, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * These actions arrive as intents through onStartCommand and are handled by handleAction.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.musiclydownloader.app.togglepause";
    public static final String ACTION_REWIND = "com.musiclydownloader.app.rewind";
    public static final String ACTION_SKIP = "com.musiclydownloader.app.skip";
    public static final String ACTION_QUIT = "com.musiclydownloader.app.quitservice";

    private final IBinder binder = new MusicBinder();
    /**
     * Bound to the main looper, so post runs URL-lookup results on the thread that owns the queue
     * and the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<PlaybackListener> listeners = new ArrayList<>();
    private ArrayList<Song> playingQueue = new ArrayList<>();
    /**
     * Every queue change is applied to both lists in the same way, and both are saved together.
     */
    private ArrayList<Song> originalPlayingQueue = new ArrayList<>();
    /**
     * -1 means no current song; otherwise an index into playingQueue.
     */
    private int position = -1;
    private MediaPlayer player;
    /**
     * True only from onPrepared until the next reset or error; the getters check it before
     * touching the player.
     */
    private boolean prepared;
    /**
     * Read by onPrepared to decide whether to start playback; pause clears it, so a pause during
     * preparation holds.
     */
    private boolean playWhenPrepared;
    private MediaSessionCompat mediaSession;
    private PlayingNotification playingNotification;
    private SharedPreferences prefs;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        mediaSession = new MediaSessionCompat(this, "MusicService");
        mediaSession.setActive(true);
        playingNotification = new PlayingNotification();
        playingNotification.init(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PlaybackStateDatabase database = PlaybackStateDatabase.getInstance(this);
        playingQueue = database.getPlayingQueue();
        originalPlayingQueue = database.getOriginalPlayingQueue();
        // Restores the saved position, clamped to the queue: a saved 7 with 5 songs gives 4, and
        // an empty queue gives -1. The player is not prepared here; play prepares the song when
        // first asked.
        position = playingQueue.isEmpty() ? -1 : Math.min(prefs.getInt("queue_position", 0), playingQueue.size() - 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            handleAction(intent.getAction());
        }
        // Not sticky: a killed service is not restarted with a null intent, and the saved queue is
        // reloaded by the next onCreate.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        playingNotification.stop();
        mediaSession.release();
        player.release();
        super.onDestroy();
    }

    public void openQueue(ArrayList<Song> queue, int startPosition, boolean startPlaying) {
        // Copies are taken so later changes to the caller's list don't alter the queue.
        playingQueue = new ArrayList<>(queue);
        originalPlayingQueue = new ArrayList<>(queue);
        playSongAt(startPosition, startPlaying);
    }

    public void addSongs(ArrayList<Song> songs) {
        playingQueue.addAll(songs);
        originalPlayingQueue.addAll(songs);
        // Adding to an empty queue makes its first song current without starting playback.
        if (position == -1) {
            position = 0;
        }
        saveState();
    }

    public void playNext(ArrayList<Song> songs) {
        // Inserts right after the current song; with position -1 the songs go to the front.
        playingQueue.addAll(position + 1, songs);
        // The index is clamped so an insert into the original queue stays in range.
        originalPlayingQueue.addAll(Math.min(position + 1, originalPlayingQueue.size()), songs);
        if (position == -1) {
            position = 0;
        }
        saveState();
    }

    public void removeSong(Song song) {
        boolean removedCurrent = false;
        int index;
        // Removes every equal copy. Example: queue [A,B,C,B] at position 3 removing B. Index 1 is
        // below position, which drops to 2. The list is now [A,C,B], and B at index 2 equals the
        // position, so the current song was removed.
        while ((index = playingQueue.indexOf(song)) != -1) {
            playingQueue.remove(index);
            if (index < position) {
                position--;
            } else if (index == position) {
                removedCurrent = true;
            }
        }
        originalPlayingQueue.removeAll(Collections.singleton(song));
        // An emptied queue fully stops: player reset, notification removed, listeners told, and
        // position -1 saved.
        if (playingQueue.isEmpty()) {
            position = -1;
            prepared = false;
            player.reset();
            playingNotification.stop();
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackStopped();
            }
            saveState();
        } else if (removedCurrent) {
            // position now points at the song after the removed one and wraps to the start, e.g.
            // [A,B] at position 1 removing B plays index 0; the play/pause state is kept.
            playSongAt(getQueueIndex(position), isPlaying());
        } else {
            saveState();
        }
    }

    private void playSongAt(int index, boolean startPlaying) {
        position = index;
        playWhenPrepared = startPlaying;
        final Song song = getCurrentSong();
        if (song instanceof QQMusicBean || song instanceof NetMusic || song instanceof BaiduBean
                || song instanceof PlaylistSong && ((PlaylistSong) song).type >= 2 && ((PlaylistSong) song).type <= 4) {
            // QQ, NetMusic and Baidu songs (and playlist entries of them) keep no URL: look it up first, as SongUrlResolver does.
            prepared = false;
            // Reset first so the old track stops and the getters report 0 while the URL lookup
            // runs.
            player.reset();
            MusicUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final String url = resolveUrl(song);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the URL if the user moved to another track during the lookup;
                            // identity, not equality, is compared.
                            if (song == getCurrentSong()) {
                                // An empty URL from a failed lookup reaches setDataSource, whose
                                // exception is caught and printed, leaving the player unprepared.
                                setDataSource(url);
                            }
                        }
                    });
                }
            });
        } else {
            setDataSource(song.getPlayUrl());
        }
        // Listeners and the notification are updated at once, before preparation completes.
        for (PlaybackListener listener : listeners) {
            listener.onTrackChanged();
        }
        updateNotification();
        saveState();
    }

    /**
     * Runs on the executor thread and blocks on the network. For PlaylistSong, type 2 goes to
     * QQSearchClient by songId, type 3 to NetMusicApi by numeric id, and any other type to
     * BaiduMusicApi with the stored rate; the caller only sends types 2 to 4.
     */
    private static String resolveUrl(Song found) {
        if (found instanceof QQMusicBean) {
            return QQSearchClient.getSongUrl(((QQMusicBean) found).songId);
        }
        if (found instanceof NetMusic) {
            return NetMusicApi.getSongUrl(found.id);
        }
        if (found instanceof BaiduBean) {
            return BaiduMusicApi.getSongUrl(((BaiduBean) found).songId, ((BaiduBean) found).all_rate);
        }
        PlaylistSong song = (PlaylistSong) found;
        switch (song.type) {
            case 2:
                return QQSearchClient.getSongUrl(song.songId);
            case 3:
                return NetMusicApi.getSongUrl(song.id);
            default:
                return BaiduMusicApi.getSongUrl(song.songId, song.rate);
        }
    }

    private void saveState() {
        // The position is applied asynchronously to shared preferences.
        prefs.edit().putInt("queue_position", position).apply();
        // Snapshots are taken on the calling thread so the background write can't see later queue
        // changes.
        final ArrayList<Song> queue = new ArrayList<>(playingQueue);
        final ArrayList<Song> originalQueue = new ArrayList<>(originalPlayingQueue);
        MusicUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                PlaybackStateDatabase.getInstance(MusicService.this).saveQueues(queue, originalQueue);
            }
        });
    }

    public void play() {
        if (position == -1) {
            return;
        }
        // A prepared player resumes from where it paused; an unprepared one, e.g. after a restore
        // or an error, reloads the song and starts it.
        if (prepared) {
            player.start();
            updateNotification();
        } else {
            playSongAt(position, true);
        }
    }

    private void quit() {
        pause();
        playingNotification.stop();
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackStopped();
        }
        stopSelf();
    }

    public Song getCurrentSong() {
        // An out-of-range position yields a fresh empty Song rather than null; it never matches a
        // queued song by identity.
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : new Song();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    @Override
    public void setDataSource(String path) {
        // Cleared before the reset so the getters stop using the player; a bad path or an illegal
        // state is only printed.
        prepared = false;
        try {
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenPrepared) {
            player.start();
            // A play is recorded only when playback starts on preparation, not when play resumes a
            // prepared song.
            PlaylistRepository.recordPlay(this, getCurrentSong());
        }
        updateNotification();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances without wrapping; after the last song the position stays and listeners are told
        // playback paused.
        if (position < playingQueue.size() - 1) {
            playSongAt(position + 1, true);
        } else {
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackPaused();
            }
            updateNotification();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // Returning false makes MediaPlayer call onCompletion too, so an error moves on to the
        // next song when there is one.
        return false;
    }

    @Override
    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isShuffling() {
        return false;
    }

    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public boolean handleAction(String action) {
        // With an empty queue only quit is handled, and the others return false.
        if (playingQueue.isEmpty() && !ACTION_QUIT.equals(action)) {
            return false;
        }
        switch (action) {
            case ACTION_TOGGLE_PAUSE:
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
                return true;
            case ACTION_REWIND:
                // Wraps at both ends: rewind at position 0 goes to the last song, and skip at the
                // last goes to the first.
                playSongAt(getQueueIndex(position - 1), true);
                return true;
            case ACTION_SKIP:
                playSongAt(getQueueIndex(position + 1), true);
                return true;
            case ACTION_QUIT:
                quit();
                return true;
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public void updateNotification() {
        // No notification is shown without a current song.
        if (position != -1) {
            playingNotification.updateNotification();
        }
    }

    @Override
    public void pause() {
        // Cleared even when not playing, so a preparation in progress won't start playback.
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            for (PlaybackListener listener : listeners) {
                listener.onPlaybackPaused();
            }
            updateNotification();
        }
    }

    /**
     * Wraps an index into the queue, so -1 is the last song and size is the first.
     */
    @Override
    public int getQueueIndex(int index) {
        int size = playingQueue.size();
        // Requires a non-empty queue, since size 0 divides by zero. Example with size 5: -1 gives
        // ((-1 % 5) + 5) % 5 = 4, and 5 gives 0.
        return (index % size + size) % size;
    }

    @Override
    public boolean seekTo(float percent) {
        if (!prepared) {
            return false;
        }
        // percent is a fraction of the track: 0.5 of 200000 ms seeks to 100000 ms.
        player.seekTo((int) (getDuration() * percent));
        return true;
    }

    @Override
    public int getCurrentIndex() {
        return position;
    }
}
