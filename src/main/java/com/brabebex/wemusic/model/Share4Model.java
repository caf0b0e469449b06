package com.brabebex.wemusic.model;

/**
 * Remote song whose download URL is the inherited data field.
 */
public class Share4Model extends Song {

    @Override
    public boolean isLocalSong() {
        return false;
    }

    @Override
    public String getDownloadUrl() {
        return this.data;
    }


}
