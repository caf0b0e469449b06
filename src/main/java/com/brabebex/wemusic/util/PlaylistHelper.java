/*
 * Static wrappers over PlaylistRepository that work on one song at a time; each passes the Context
 * straight through and keeps no state of its own.
 */
package com.brabebex.wemusic.util;

import android.content.Context;
import android.widget.Toast;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.Song;

import java.util.Collections;

/**
 * Playlist edits for single songs, over the app's playlist store (data.PlaylistRepository).
 */
public class PlaylistHelper {
    /**
     * Makes sure the favourites playlist exists and returns the name it is stored under.
     */
    public static String getFavoritesKey(Context context, String name) {
        // A returned id of -1 is taken to mean no playlist has that name, so it is created; a
        // later call finds it and creates nothing.
        if (PlaylistRepository.getPlaylistByName(context, name).id == -1) {
            PlaylistRepository.createPlaylist(context, name);
        }
        return name;
    }

    public static boolean containsSong(Context context, int playlistId, int songId) {
        return PlaylistRepository.containsSong(context, playlistId, songId);
    }

    public static void removeSongFromPlaylist(Context context, Song song, int playlistId) {
        PlaylistRepository.removeSong(context, playlistId, song);
    }

    public static void addSongToPlaylist(Context context, Song song, int playlistId, boolean showToast) {
        // count is whatever addSongs reports, and the toast shows it unchanged.
        int count = PlaylistRepository.addSongs(context, playlistId, Collections.singletonList(song));
        if (showToast) {
            // The name is found by scanning every playlist: no toast shows when playlistId matches
            // none, and each matching entry shows one.
            for (Playlist playlist : PlaylistRepository.getPlaylists(context)) {
                if (playlist.id == playlistId) {
                    Toast.makeText(context, context.getString(R.string.inserted_x_songs_into_playlist_x, count, playlist.name), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
