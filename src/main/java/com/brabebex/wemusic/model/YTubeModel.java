/*
 * A video-site song carrying request details (callback, url, referer, page token) along with its
 * id, thumbnail and resolved media link. Only songUrl and thumbnail feed the Song getters: songUrl
 * for both playing and downloading, thumbnail as the image. The Parcelable form writes the base
 * fields and then all seven strings in declaration order, and the Parcel constructor reads them
 * back in that same sequence.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YTubeModel extends Song {


    /**
     * These first four strings are parceled but never read by the getters in this class.
     */
    public String callBack;
    public String url;
    public String refererUrl;
    public String pageToken;
    public String songId;
    public String thumbnail;
    public String songUrl;


    @Override
    public boolean isLocalSong() {
        return false;
    }

    @Override
    public String getDownloadUrl() {
        // Both download and play return songUrl, so they stay null until it is set.
        return this.songUrl;
    }

    @Override
    public String getPlayUrl() {
        return this.songUrl;
    }

    @Override
    public String getSongimages() {
        return this.thumbnail;
    }

    public YTubeModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven writes after the base must stay in step with the seven reads in the Parcel
        // constructor; adding, removing or reordering a field on only one side shifts every later
        // string.
        super.writeToParcel(dest, flags);
        dest.writeString(this.callBack);
        dest.writeString(this.url);
        dest.writeString(this.refererUrl);
        dest.writeString(this.pageToken);
        dest.writeString(this.songId);
        dest.writeString(this.thumbnail);
        dest.writeString(this.songUrl);
    }

    /**
     * super(in) must run first to consume the base fields before the subclass strings are read.
     */
    protected YTubeModel(Parcel in) {
        super(in);
        this.callBack = in.readString();
        this.url = in.readString();
        this.refererUrl = in.readString();
        this.pageToken = in.readString();
        this.songId = in.readString();
        this.thumbnail = in.readString();
        this.songUrl = in.readString();
    }

    public static final Parcelable.Creator<YTubeModel> CREATOR = new Parcelable.Creator<YTubeModel>() {
        @Override
        public YTubeModel createFromParcel(Parcel source) {
            return new YTubeModel(source);
        }

        @Override
        public YTubeModel[] newArray(int size) {
            return new YTubeModel[size];
        }
    };
}
