/*
 * Smart playlist with the fixed id -5, read from the song_plays table through
 * PlaylistSongLoader.getSongs, which maps the rows and closes the cursor.
 */
package com.brabebex.wemusic.model.smartplaylist;

import android.content.Context;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.model.AbsCustomPlaylist;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

/**
 * The 100 songs played last, latest first.
 */
public class HistoryPlaylist extends AbsCustomPlaylist {

    public HistoryPlaylist(Context context) {
        super(-5, context.getString(R.string.history));
    }

    @Override
    public ArrayList<Song> getSongs(Context context) {
        // "100" is the LIMIT clause. song_plays rows must carry every column getSongs reads.
        return PlaylistSongLoader.getSongs(PlaylistRepository.getInstance(context).getReadableDatabase().query(
                "song_plays", null, null, null, null, null, "last_played DESC", "100"));
    }
}
