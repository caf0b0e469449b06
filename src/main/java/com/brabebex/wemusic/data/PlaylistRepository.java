/*
 * getInstance opens one SQLiteOpenHelper per process on the application context, and every static
 * helper takes the database from it. There are three tables: playlists with unique names,
 * playlist_songs rows pointing at a playlist id, and song_plays with one row per song key.
 * songValues flattens any Song into the shared song columns, so addSongs and recordPlay store the
 * same shape. Every playlist write ends with notifyChange.
 */
package com.brabebex.wemusic.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.PlaylistSong;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists and the play history, kept in the app's own database because a playlist
 * may hold remote songs: each row keeps the song's source type (2 QQ, 3 NetMusic, 4 Baidu, 0 any
 * other, played from its stored URL or path) and the ids its source needs.
 */
public class PlaylistRepository extends SQLiteOpenHelper {

    /**
     * Shared by playlist_songs and song_plays, and filled only by songValues.
     */
    private static final String SONG_COLUMNS = "song_id INTEGER, type INTEGER, source_id TEXT, rate TEXT, title TEXT,"
            + " artist TEXT, album TEXT, duration INTEGER, data TEXT, image TEXT";

    private static PlaylistRepository sInstance;

    private PlaylistRepository(Context context) {
        super(context, "playlists.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot each create a helper; the application context
     * outlives any activity that passes itself in.
     */
    public static synchronized PlaylistRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlaylistRepository(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on name makes inserting a duplicate name fail, so createPlaylist returns -1 for
        // it.
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE playlist_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER NOT NULL, " + SONG_COLUMNS + ")");
        // One row per song: how often and when it was last played
        db.execSQL("CREATE TABLE song_plays (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_key TEXT NOT NULL UNIQUE, "
                + "play_count INTEGER NOT NULL, last_played INTEGER NOT NULL, " + SONG_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ArrayList<Playlist> getPlaylists(Context context) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        Cursor cursor = getInstance(context).getReadableDatabase().query("playlists",
                new String[]{"_id", "name"}, null, null, null, null, "name COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return playlists;
    }

    public static Playlist getPlaylistByName(Context context, String name) {
        Cursor cursor = getInstance(context).getReadableDatabase().query("playlists",
                new String[]{"_id", "name"}, "name = ?", new String[]{name}, null, null, null);
        try {
            // A name that is not found gives an empty Playlist from the no-argument constructor
            // rather than null.
            return cursor.moveToFirst() ? new Playlist(cursor.getInt(0), cursor.getString(1)) : new Playlist();
        } finally {
            cursor.close();
        }
    }

    public static int createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns the new row id, or -1 on failure such as a name that is already taken.
        int id = (int) getInstance(context).getWritableDatabase().insert("playlists", null, values);
        notifyChange(context);
        return id;
    }

    public static void deletePlaylists(Context context, List<Playlist> playlists) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        for (Playlist playlist : playlists) {
            String[] args = {String.valueOf(playlist.id)};
            // No foreign key links the tables, so a playlist's songs are deleted here before the
            // playlist row.
            db.delete("playlist_songs", "playlist_id = ?", args);
            db.delete("playlists", "_id = ?", args);
        }
        notifyChange(context);
    }

    public static int addSongs(Context context, int playlistId, List<Song> songs) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        int count = 0;
        for (Song song : songs) {
            ContentValues values = songValues(song);
            values.put("playlist_id", playlistId);
            // Failed inserts are skipped and only successes are counted. Nothing in playlist_songs
            // is unique, so adding a song that is already there makes a second row.
            if (db.insert("playlist_songs", null, values) != -1) {
                count++;
            }
        }
        notifyChange(context);
        return count;
    }

    public static void removeSong(Context context, int playlistId, Song song) {
        // Matches on song_id alone, so every row of this song in the playlist is removed,
        // duplicates included.
        getInstance(context).getWritableDatabase().delete("playlist_songs", "playlist_id = ? AND song_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(song.id)});
        notifyChange(context);
    }

    public static boolean containsSong(Context context, int playlistId, int songId) {
        Cursor cursor = getInstance(context).getReadableDatabase().query("playlist_songs", new String[]{"_id"},
                "playlist_id = ? AND song_id = ?", new String[]{String.valueOf(playlistId), String.valueOf(songId)},
                null, null, null);
        try {
            // Compares song_id only, without type, so songs from different sources that share an
            // id count as the same song.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Called by the player when a song starts: counts the play and stamps its time, for the
     * "My top tracks" and "History" playlists.
     */
    public static void recordPlay(Context context, Song song) {
        ContentValues values = songValues(song);
        int type = values.getAsInteger("type");
        String id = values.getAsString("source_id");
        if (id == null) {
            // Without a source id, NetMusic songs (type 3) are keyed by their numeric id and all
            // others by their stored URL or path. For example, a BaiduBean with songId 123 gives
            // "4:123", and a plain local song gives "0:" followed by its path.
            id = type == 3 ? String.valueOf(song.id) : values.getAsString("data");
        }
        String key = type + ":" + id;
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // The old count is read and the new one written inside one transaction, so each play
            // adds exactly one.
            Cursor cursor = db.query("song_plays", new String[]{"play_count"}, "song_key = ?", new String[]{key}, null, null, null);
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            values.put("song_key", key);
            values.put("play_count", count + 1);
            values.put("last_played", System.currentTimeMillis());
            // REPLACE on the unique song_key deletes the old row and inserts a new one, so the row
            // gets a new _id and every column is refreshed from the current Song.
            db.insertWithOnConflict("song_plays", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues songValues(Song song) {
        ContentValues values = new ContentValues();
        int type = 0;
        String sourceId = null;
        String rate = null;
        // A PlaylistSong brings its own type, source id and rate; the other source types set
        // theirs below, and any other Song stays type 0 with null source id and rate.
        if (song instanceof PlaylistSong) {
            type = ((PlaylistSong) song).type;
            sourceId = ((PlaylistSong) song).songId;
            rate = ((PlaylistSong) song).rate;
        } else if (song instanceof QQMusicBean) {
            type = 2;
            sourceId = ((QQMusicBean) song).songId;
        } else if (song instanceof NetMusic) {
            // NetMusic gets no source id; recordPlay falls back to song.id for its key.
            type = 3;
        } else if (song instanceof BaiduBean) {
            type = 4;
            sourceId = ((BaiduBean) song).songId;
            rate = ((BaiduBean) song).all_rate;
        }
        // The data column takes the first non-empty value from play URL, download URL and file
        // path.
        String url = song.getPlayUrl();
        if (TextUtils.isEmpty(url)) {
            url = song.getDownloadUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = song.data;
        }
        values.put("song_id", song.id);
        values.put("type", type);
        values.put("source_id", sourceId);
        values.put("rate", rate);
        values.put("title", song.title);
        values.put("artist", song.artistName);
        values.put("album", song.albumName);
        values.put("duration", song.duration);
        values.put("data", url);
        values.put("image", song.getSongimages());
        return values;
    }

    // Tells the library screens (observers of content://media) that the playlists changed
    private static void notifyChange(Context context) {
        // Nothing is written to MediaStore; its playlists URI only serves as the change signal.
        context.getContentResolver().notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
    }
}
