package com.brabebex.wemusic.helper;

import android.content.Context;

import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.model.AbsCustomPlaylist;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.Song;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class PlaylistExporter {
    public static final String logTag = PlaylistExporter.class.getSimpleName();

    public static File exportM3u(final Context context, final File dir, final Playlist playlist) throws IOException {
        // The mkdirs() result is not checked. If the directory is missing, the FileWriter below
        // throws an IOException.
        if (!dir.exists())
            dir.mkdirs();

        // The playlist name is used as-is. An existing file of that name is truncated and
        // rewritten.
        File playlistFile = new File(dir, playlist.name.concat(".m3u"));

        ArrayList<Song> songs;
        if (playlist instanceof AbsCustomPlaylist) {
            songs = ((AbsCustomPlaylist) playlist).getSongs(context);
        } else {
            songs = PlaylistSongLoader.getSongsForPlaylist(context, playlist.id);
        }

        // For a null or empty song list nothing is written, yet the File is still returned and may
        // not exist.
        if (songs != null && songs.size() > 0) {
            BufferedWriter writer = new BufferedWriter(new FileWriter(playlistFile));
            // Closed on every path, also when a write fails.
            try {
                writer.write("#EXTM3U");
                for (Song song : songs) {
                    // A remote song whose URL is only looked up when it plays has no line to write
                    if (song.getPlayUrl() == null) {
                        continue;
                    }
                    writer.newLine();
                    // Each entry is an "#EXTINF:<seconds>,<artist> - <title>" line followed by the
                    // play URL line.
                    writer.write("#EXTINF:" + song.getDuration() / 1000 + "," + song.getArtistName() + " - " + song.getTitle());
                    writer.newLine();
                    writer.write(song.getPlayUrl());
                }
            } finally {
                writer.close();
            }
        }

        return playlistFile;
    }
}
