/*
 * Parcelable pairs a playlist id with its name. The no-arg constructor gives id -1 and an empty
 * name; CreatePlaylistDialog treats an id of -1 as meaning no playlist by that name exists.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Playlist implements Parcelable {

    public int id;
    public String name;

    public Playlist() {
        id = -1;
        name = "";
    }

    public Playlist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Playlist(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
