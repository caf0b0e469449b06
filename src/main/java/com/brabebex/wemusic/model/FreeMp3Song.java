package com.brabebex.wemusic.model;

/**
 * A remote search result whose image and download link are held in public fields.
 */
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
}
