/*
 * A Song filled from the playlist database rows by PlaylistSongLoader, adding the source fields
 * and a stored image URL. getSongimages overrides Song's null, so SongArtRequest uses this image
 * before any album-art fallback. Parcelling writes Song's fields first, then these four.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;

/**
 * A playlist entry. type names the source a remote entry came from (2 = QQ, 3 = NetMusic, 4 = Baidu,
 * anything else = data is the URL/path itself); songId and rate are that source's ids.
 */
public class PlaylistSong extends Song {

    public int type;
    public String songId;
    public String rate;
    public String songimages;

    public PlaylistSong() {
    }

    @Override
    public String getSongimages() {
        return songimages;
    }

    /**
     * Read order must match writeToParcel below, after Song's own fields.
     */
    protected PlaylistSong(Parcel in) {
        super(in);
        type = in.readInt();
        songId = in.readString();
        rate = in.readString();
        songimages = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(songId);
        dest.writeString(rate);
        dest.writeString(songimages);
    }

    /**
     * Lets a PlaylistSong in a parcelled list come back as PlaylistSong rather than Song.
     */
    public static final Creator<PlaylistSong> CREATOR = new Creator<PlaylistSong>() {
        public PlaylistSong createFromParcel(Parcel in) {
            return new PlaylistSong(in);
        }

        public PlaylistSong[] newArray(int size) {
            return new PlaylistSong[size];
        }
    };
}
