/*
 * Smart playlist with the fixed id -3. It loads the whole LocalSongsPlaylist list and sorts it in
 * place by the modification time of each song's file.
 */
package com.brabebex.wemusic.model.smartplaylist;

import android.content.Context;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.AbsCustomPlaylist;
import com.brabebex.wemusic.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The local songs, newest file first.
 */
public class LastAddedPlaylist extends AbsCustomPlaylist {

    public LastAddedPlaylist(Context context) {
        super(-3, context.getString(R.string.last_added));
    }

    @Override
    public ArrayList<Song> getSongs(Context context) {
        ArrayList<Song> songs = new LocalSongsPlaylist(context).getSongs(context);
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song a, Song b) {
                // Comparing b before a sorts in descending order: a file modified at 1000 and one
                // at 2000 put the 2000 one first. A null path, or a file that no longer exists,
                // counts as 0 and sorts last. Every comparison reads the file system again.
                return Long.compare(b.data == null ? 0 : new File(b.data).lastModified(),
                        a.data == null ? 0 : new File(a.data).lastModified());
            }
        });
        return songs;
    }
}
