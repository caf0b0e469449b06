package com.brabebex.wemusic.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabebex.wemusic.data.MediaRepository;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

/**
 * Keeps the now playing queue in two tables with one schema: the current order and the original
 * play order.
 */
public class PlaybackStateDatabase extends SQLiteOpenHelper {

    private static PlaybackStateDatabase sInstance = null;

    public PlaybackStateDatabase(Context context) {
        // Version 3. Any version change, up or down, drops both queue tables, so the saved queue
        // is empty afterward.
        super(context, "musicly_playback_states.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create new tables for the queue of now playing songs and the original play order (of the queue)
        createTable(db, "my_playing_queue");
        createTable(db, "original_my_playing_queue");
    }

    private void createTable(SQLiteDatabase db, String name) {
        // Only the two fixed table names from onCreate are passed here. Columns marked NOT NULL
        // must be given on insert; album, is_local, album_image, song_play_time and
        // song_download_url may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + "(" +
                "_id INT NOT NULL," +
                "title STRING NOT NULL," +
                "track INT NOT NULL," +
                "year INT NOT NULL," +
                "duration LONG NOT NULL," +
                "_data STRING NOT NULL," +
                "date_modified LONG NOT NULL," +
                "album_id INT NOT NULL," +
                "album STRING," +
                "artist_id INT NOT NULL," +
                "is_local INT," +
                "album_image STRING," +
                "song_play_time INT," +
                "song_download_url STRING," +
                "artist STRING NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS my_playing_queue");
        db.execSQL("DROP TABLE IF EXISTS original_my_playing_queue");
        onCreate(db);
    }

    /**
     * Called when the current version is newer than the requested one.
     * Drops both queue tables and creates them again.
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS my_playing_queue");
        db.execSQL("DROP TABLE IF EXISTS original_my_playing_queue");
        onCreate(db);
    }

    /**
     * @param context The {@link Context} to use
     * @return The shared instance of this class.
     */
    public static synchronized PlaybackStateDatabase getInstance(final Context context) {
        if (sInstance == null) {
            // The application context is kept so the shared instance does not hold an Activity.
            sInstance = new PlaybackStateDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @return The list of songs which are the now playing queue.
     */
    public ArrayList<Song> getPlayingQueue() {
        return loadQueue("my_playing_queue");
    }

    /**
     * @return The list of songs ordered by the original play order of the now playing queue.
     */
    public ArrayList<Song> getOriginalPlayingQueue() {
        return loadQueue("original_my_playing_queue");
    }

    /**
     * @return The list of songs from the table with given name in database.
     */
    private ArrayList<Song> loadQueue(final String name) {
        // Any failure, such as a missing table, returns an empty queue instead of throwing.
        try {
            Cursor cursor = getReadableDatabase().query(
                    name,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            return MediaRepository.getSongs(cursor);
        } catch (Throwable e) {
            //just do nothing
            return new ArrayList<Song>();
        }
    }

    /**
     * Replaces both saved queues.
     */
    public synchronized void saveQueues(final ArrayList<Song> playingQueue, final ArrayList<Song> originalPlayingQueue) {
        saveQueue("my_playing_queue", playingQueue);
        saveQueue("original_my_playing_queue", originalPlayingQueue);
    }

    private void saveQueue(final String name, final ArrayList<Song> queue) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete(name, null, null);
            for (Song song : queue) {
                ContentValues values = new ContentValues();
                values.put("_id", song.id);
                values.put("title", song.getTitle() == null ? "" : song.getTitle());
                values.put("track", 0);
                values.put("year", 0);
                values.put("duration", song.getDuration());
                values.put("_data", song.getPlayUrl() == null ? "" : song.getPlayUrl());
                values.put("date_modified", 0);
                values.put("album_id", 0);
                values.put("album", song.getAlbumName());
                values.put("artist_id", 0);
                values.put("is_local", song.isLocalSong() ? 1 : 0);
                values.put("album_image", song.getSongimages());
                values.put("song_download_url", song.getDownloadUrl());
                values.put("artist", song.getArtistName() == null ? "" : song.getArtistName());
                database.insert(name, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
