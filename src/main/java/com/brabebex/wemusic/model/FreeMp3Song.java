/*
 * Song for a free MP3 source that is never local. Its download URL and cover come from downloadurl
 * and songimages, and it adds those two strings to the parcel.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;

public class FreeMp3Song extends Song {

    public String songimages;
    public String downloadurl;

    public FreeMp3Song() {
        super();
    }

    public String getDownloadUrl() {
        return downloadurl;
    }


    public boolean isLocalSong() {

        return false;
    }


    public String getSongimages() {
        return songimages;
    }

    /**
     * Reads downloadurl, then songimages, matching writeToParcel; both follow the Song fields
     * handled by super.
     */
    protected FreeMp3Song(Parcel in) {
        super(in);
        downloadurl = in.readString();
        songimages = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(downloadurl);
        dest.writeString(songimages);
    }

    public static final Creator<FreeMp3Song> CREATOR = new Creator<FreeMp3Song>() {
        public FreeMp3Song createFromParcel(Parcel in) {
            return new FreeMp3Song(in);
        }

        public FreeMp3Song[] newArray(int size) {
            return new FreeMp3Song[size];
        }
    };
}
