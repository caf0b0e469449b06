/*
 * Adapts a song from one web source to the shared Song contract, carrying its own stream link, id
 * and cover image. Playback and download both use the same songUrl, and the thumbnail is exposed
 * as the song image. The object is Parcelable: the base Song fields go first, then the three local
 * strings, and the Parcel constructor must read them back in that same order.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QQMusicBean extends Song {

    public String songUrl;
    public String songId;
    public String thumbnail;

    @Override
    public String getSongimages() {
        return thumbnail;
    }

    @Override
    public boolean isLocalSong() {
        return false;
    }

    @Override
    public String getPlayUrl() {
        return songUrl;
    }

    @Override
    public String getDownloadUrl() {
        return songUrl;
    }

    public QQMusicBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written before the subclass strings, because the Parcel
        // constructor calls super(in) first and reads in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.songUrl);
        dest.writeString(this.songId);
        dest.writeString(this.thumbnail);
    }

    protected QQMusicBean(Parcel in) {
        super(in);
        this.songUrl = in.readString();
        this.songId = in.readString();
        this.thumbnail = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild QQMusicBean instances from a Parcel.
     */
    public static final Parcelable.Creator<QQMusicBean> CREATOR = new Parcelable.Creator<QQMusicBean>() {
        @Override
        public QQMusicBean createFromParcel(Parcel source) {
            return new QQMusicBean(source);
        }

        @Override
        public QQMusicBean[] newArray(int size) {
            return new QQMusicBean[size];
        }
    };
}
