/*
 * A remote Song whose download link is the inherited data field. It adds no fields and does not
 * override writeToParcel, so a parcel holds only the base Song state.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;

public class Share4Model extends Song {

    public Share4Model() {
    }

    protected Share4Model(Parcel in) {
        super(in);
    }

    @Override
    public boolean isLocalSong() {
        return false;
    }

    @Override
    public String getDownloadUrl() {
        // The download link is stored in the base class data field rather than in a field of its
        // own.
        return this.data;
    }

    public static final Creator<Share4Model> CREATOR = new Creator<Share4Model>() {
        public Share4Model createFromParcel(Parcel in) {
            return new Share4Model(in);
        }

        public Share4Model[] newArray(int size) {
            return new Share4Model[size];
        }
    };
}
