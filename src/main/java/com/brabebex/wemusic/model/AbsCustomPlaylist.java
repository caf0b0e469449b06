/*
 * Base for playlists whose subclass produces the songs on demand through getSongs instead of
 * holding them here; the constructors only forward to Playlist.
 */
package com.brabebex.wemusic.model;

import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;

public abstract class AbsCustomPlaylist extends Playlist {

    public AbsCustomPlaylist() {
    }

    public AbsCustomPlaylist(int id, String name) {
        super(id, name);
    }

    public AbsCustomPlaylist(Parcel in) {
        super(in);
    }

    public abstract ArrayList<Song> getSongs(Context context);

}
