/*
 * getSongs drains a cursor into Song objects and closes it in every case. It drops rows whose file
 * lies inside a folder from BlacklistDatabase; getSongById runs a one-id MediaStore query through
 * it. getSong picks the Song subtype for each row and fills fields by column name, so any cursor
 * that uses these names can be read.
 */
package com.brabebex.wemusic.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.BlacklistDatabase;

import java.util.ArrayList;

/**
 * Songs from MediaStore cursors and from the saved queue (same column names; the queue adds
 * is_local, album_image and song_download_url). Songs inside blacklisted folders are left out.
 */
public class MediaRepository {

    public static ArrayList<Song> getSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // A null cursor, as a failed query returns, gives an empty list, so getSongById returns
        // null.
        if (cursor == null) {
            return songs;
        }
        ArrayList<String> blacklist = BlacklistDatabase.getInstance(MusicApp.appContext).getBlacklist();
        try {
            while (cursor.moveToNext()) {
                Song song = getSong(cursor);
                if (!isBlacklisted(song.data, blacklist)) {
                    songs.add(song);
                }
            }
        } finally {
            // The finally block closes the cursor, so this call consumes it and the caller must
            // not reuse it.
            cursor.close();
        }
        return songs;
    }

    public static Song getSongById(Context context, int id) {
        ArrayList<Song> songs = getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)}, null));
        // Only the first match is used; no match, or a blacklisted file, gives null.
        return songs.isEmpty() ? null : songs.get(0);
    }

    private static Song getSong(Cursor cursor) {
        Song song;
        int isLocalIndex = cursor.getColumnIndex("is_local");
        // Only an is_local value of exactly 0 makes a DownloadSong; a missing column, a null or
        // any other number gives a plain Song.
        if (isLocalIndex != -1 && !cursor.isNull(isLocalIndex) && cursor.getInt(isLocalIndex) == 0) {
            DownloadSong downloadSong = new DownloadSong();
            downloadSong.image = getString(cursor, "album_image");
            downloadSong.downloadUrl = getString(cursor, "song_download_url");
            downloadSong.isNewDowload = false;
            song = downloadSong;
        } else {
            song = new Song();
        }
        // _id is the only required column; a cursor without it throws IllegalArgumentException.
        song.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        song.title = getString(cursor, "title");
        song.albumName = getString(cursor, "album");
        song.artistName = getString(cursor, "artist");
        song.data = getString(cursor, "_data");
        int durationIndex = cursor.getColumnIndex("duration");
        // A missing duration becomes 0; any other missing column becomes null through getString.
        song.duration = durationIndex == -1 ? 0 : cursor.getLong(durationIndex);
        return song;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    private static boolean isBlacklisted(String path, ArrayList<String> blacklist) {
        if (path != null) {
            for (String folder : blacklist) {
                // The added slash stops a folder from matching a sibling with the same prefix:
                // /music/a blocks /music/a/x.mp3 but not /music/ab/x.mp3.
                if (path.startsWith(folder + "/")) {
                    return true;
                }
            }
        }
        return false;
    }
}
