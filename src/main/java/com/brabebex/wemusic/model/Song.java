/*
 * Base Parcelable song. Subclasses such as PlaylistSong and JamendoModel.Content override the
 * getters to map their own fields, so callers must use the getters rather than read title or data
 * directly. Equality requires the same class, id, title and data.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Base song: a local file (data = path) unless a subclass says otherwise.
 */
public class Song implements Parcelable {

    public int id;
    public String title;
    public String albumName;
    public String artistName;
    public String data;
    public long duration;

    public Song() {
    }

    protected Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        albumName = in.readString();
        artistName = in.readString();
        data = in.readString();
        duration = in.readLong();
    }

    /**
     * Subclasses that stream from elsewhere override this to false.
     */
    public boolean isLocalSong() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Null here makes SongArtRequest fall back to the MediaStore album art for local songs.
     */
    public String getSongimages() {
        return null;
    }

    /**
     * Both URLs are the file path for a local song.
     */
    public String getDownloadUrl() {
        return data;
    }

    public String getPlayUrl() {
        return data;
    }

    public String getReleaseDate() {
        return null;
    }

    public String getCCUrl() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes makes a Song and a PlaylistSong with the same id, title and data
        // unequal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Song song = (Song) o;
        return id == song.id && TextUtils.equals(title, song.title) && TextUtils.equals(data, song.data);
    }

    @Override
    public int hashCode() {
        // Uses only id and title, a subset of the fields equals compares, so equal songs always
        // hash alike. Id 7 with a null title gives 217.
        return 31 * id + (title == null ? 0 : title.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses append their fields after these, and the Parcel constructor reads them back
        // in this same order.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeString(data);
        dest.writeLong(duration);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
