/*
 * Holds a list of track results, each a Song whose getters return Jamendo's fields. Code that
 * works with Song therefore gets title, artist, album, art, stream and download URLs from them.
 * Content is never a local song, so SongArtRequest uses its image as is. Parcelling writes Song's
 * fields first and then Content's own fields, in the order the Parcel constructor reads them back.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Jamendo /tracks response; each result keeps Jamendo's own keys.
 */
public class JamendoModel {

    /**
     * Starts as an empty list.
     */
    public List<Content> results = new ArrayList<>();

    public JamendoModel() {
    }

    public static class Content extends Song {

        public int position;
        public String name;
        public String artist_name;
        public String album_name;
        public String image;
        public String audio;
        public String audiodownload;
        public String license_ccurl;
        public String releasedate;

        public Content() {
        }

        /**
         * False keeps SongArtRequest from building a MediaStore album-art URI from this id.
         */
        @Override
        public boolean isLocalSong() {
            return false;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getArtistName() {
            return artist_name;
        }

        @Override
        public String getAlbumName() {
            return album_name;
        }

        @Override
        public String getSongimages() {
            return image;
        }

        @Override
        public String getPlayUrl() {
            // Streaming and downloading use separate fields here; Song returns data for both.
            return audio;
        }

        @Override
        public String getDownloadUrl() {
            return audiodownload;
        }

        @Override
        public String getCCUrl() {
            return license_ccurl;
        }

        @Override
        public String getReleaseDate() {
            return releasedate;
        }

        /**
         * Reads must follow writeToParcel's order exactly, after Song's fields read by super(in).
         */
        protected Content(Parcel in) {
            super(in);
            position = in.readInt();
            name = in.readString();
            artist_name = in.readString();
            album_name = in.readString();
            image = in.readString();
            audio = in.readString();
            audiodownload = in.readString();
            license_ccurl = in.readString();
            releasedate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Song's fields go first, to mirror super(in) in the Parcel constructor.
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
            dest.writeString(name);
            dest.writeString(artist_name);
            dest.writeString(album_name);
            dest.writeString(image);
            dest.writeString(audio);
            dest.writeString(audiodownload);
            dest.writeString(license_ccurl);
            dest.writeString(releasedate);
        }

        /**
         * Each Parcelable in a list is rebuilt through its own class's CREATOR, so a Content
         * placed in the "songs" arguments comes back as Content with its Jamendo fields.
         */
        public static final Creator<Content> CREATOR = new Creator<Content>() {
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }
}
