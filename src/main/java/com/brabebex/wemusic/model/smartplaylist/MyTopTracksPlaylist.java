/*
 * Builds the "my top tracks" smart playlist from the playlist database's "song_plays" table, not
 * from the media store. The constructor fixes its id at -4 and takes the title from a string
 * resource. getSongs runs the query and lets PlaylistSongLoader turn the resulting cursor into
 * Song objects.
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
 * The 100 most played songs, most played first.
 */
public class MyTopTracksPlaylist extends AbsCustomPlaylist {

    public MyTopTracksPlaylist(Context context) {
        super(-4, context.getString(R.string.my_top_tracks));
    }

    @Override
    public ArrayList<Song> getSongs(Context context) {
        // Songs with equal play_count are ordered by last_played, so of two songs with 5 plays
        // each the more recently played comes first; "100" is the LIMIT argument of query.
        return PlaylistSongLoader.getSongs(PlaylistRepository.getInstance(context).getReadableDatabase().query(
                "song_plays", null, null, null, null, null, "play_count DESC, last_played DESC", "100"));
    }
}
