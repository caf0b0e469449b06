/*
 * A remote Song whose single downloadurl serves for both playing and downloading, with a separate
 * cover image string. Parceling writes base fields, then songimages, then downloadurl; the Parcel
 * constructor reads them back in exactly that order, which is not the order the fields are
 * declared in.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class XiamiBean extends Song {

    public String downloadurl;
    public String songimages;

    @Override
    public String getDownloadUrl() {
        return downloadurl;
    }

    @Override
    public boolean isLocalSong() {
        return false;
    }

    @Override
    public String getSongimages() {
        return songimages;
    }

    @Override
    public String getPlayUrl() {
        // Playback reuses the download link because no separate stream link is kept.
        return downloadurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // songimages is written before downloadurl here, and the constructor below must keep that
        // order or the two strings would come back swapped.
        dest.writeString(this.songimages);
        dest.writeString(this.downloadurl);
    }

    public XiamiBean() {
    }

    /**
     * Reads base fields through super(in) and then the two strings in their write order.
     */
    protected XiamiBean(Parcel in) {
        super(in);
        this.songimages = in.readString();
        this.downloadurl = in.readString();
    }

    public static final Parcelable.Creator<XiamiBean> CREATOR = new Parcelable.Creator<XiamiBean>() {
        @Override
        public XiamiBean createFromParcel(Parcel source) {
            return new XiamiBean(source);
        }

        @Override
        public XiamiBean[] newArray(int size) {
            return new XiamiBean[size];
        }
    };
}
