/*
 * Turns rows of the app's playlist database into PlaylistSong objects. getSongsForPlaylist queries
 * playlist_songs for one playlist in _id order and hands the cursor to getSongs. getSongs copies
 * each row's columns into a PlaylistSong and closes the cursor when done; an empty cursor gives an
 * empty list.
 */
package com.brabebex.wemusic.loader;

import android.content.Context;
import android.database.Cursor;

import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.PlaylistSong;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

public class PlaylistSongLoader {

    /**
     * The id is bound as a string selection argument; the rows come back sorted by _id.
     */
    public static ArrayList<Song> getSongsForPlaylist(Context context, int playlistId) {
        return getSongs(PlaylistRepository.getInstance(context).getReadableDatabase().query("playlist_songs", null,
                "playlist_id = ?", new String[]{String.valueOf(playlistId)}, null, null, "_id"));
    }

    /**
     * Reads the song rows of the playlist database (playlist_songs or song_plays) and closes the
     * cursor.
     */
    public static ArrayList<Song> getSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // All ten columns must exist in whatever table is queried, since getColumnIndexOrThrow
        // throws otherwise. The finally block still closes the cursor in that case.
        try {
            while (cursor.moveToNext()) {
                PlaylistSong song = new PlaylistSong();
                // song_id fills the inherited id, while source_id fills songId, the source's own
                // id.
                song.id = cursor.getInt(cursor.getColumnIndexOrThrow("song_id"));
                song.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                song.songId = cursor.getString(cursor.getColumnIndexOrThrow("source_id"));
                song.rate = cursor.getString(cursor.getColumnIndexOrThrow("rate"));
                song.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                song.artistName = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                song.albumName = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                song.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                song.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                song.songimages = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                songs.add(song);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
