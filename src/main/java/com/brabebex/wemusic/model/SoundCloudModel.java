/*
 * Maps one SoundCloud track, filled from JSON through Gson annotations, onto the Song contract.
 * Artwork, release date and artist name come from parsed fields, and artist falls back to an empty
 * string when no user object is present. Play and download links are both built from the inherited
 * numeric id and do not depend on the parsed stream_url. After the base fields, the Parcelable
 * form appends stream URL, artwork, creation time and the nested User, read back in the same
 * order.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoundCloudModel extends Song {


    /**
     * Raw creation timestamp, returned unchanged as the release date with no date parsing.
     */
    private String created_at;

    /**
     * Nested uploader object; it can be null, which getArtistName handles.
     */
    private User user;

    public long getID() {
        return this.id;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getReleaseDate() {
        return this.created_at;
    }

    @Override
    public String getAlbumName() {
        // Returns the literal four-letter string "NULL", not a null reference, so callers see a
        // non-null value.
        return "NULL";
    }

    /**
     * Gson fills this field from the JSON key artwork_url, since the Java name differs from the
     * key.
     */
    @SerializedName("artwork_url")
    private String mArtworkURL;


    @Override
    public String getSongimages() {
        return this.mArtworkURL;
    }

    @Override
    public String getArtistName() {
        // A track without a user yields "" instead of throwing, so callers never receive null
        // here.
        if (this.user != null) {
            return this.user.username;
        } else {
            return "";
        }
    }


    @Override
    public boolean isLocalSong() {
        return false;
    }

    /**
     * Gson fills this from stream_url; it is parceled but the link getters below build their URLs
     * from id instead.
     */
    @SerializedName("stream_url")
    private String mStreamURL;

    @Override
    public String getPlayUrl() {
        // Appends the inherited numeric id to a fixed endpoint, so id 42 gives a URL ending in
        // "&id=42"; an unset id gives whatever default Song holds.
        return "http://music-api.example/api/sc.php?client_id=SOUNDCLOUD_CLIENT_ID&id=" + this.id;
    }

    @Override
    public String getDownloadUrl() {
        return "http://music-api.example/api/sc.php?client_id=SOUNDCLOUD_CLIENT_ID&id=" + this.id;
    }


    @Override
    public String getCCUrl() {
        // Every track reports the same fixed license URL, whatever its own metadata says.
        return "https://creativecommons.org/licenses/by-nc/3.0/";
    }

    public SoundCloudModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mStreamURL);
        dest.writeString(this.mArtworkURL);
        dest.writeString(this.created_at);
        // writeParcelable records the User class along with its data, so the reader below needs
        // User's class loader to rebuild it; a null user is also allowed.
        dest.writeParcelable(this.user, flags);
    }

    protected SoundCloudModel(Parcel in) {
        super(in);
        this.mStreamURL = in.readString();
        this.mArtworkURL = in.readString();
        this.created_at = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<SoundCloudModel> CREATOR = new Parcelable.Creator<SoundCloudModel>() {
        @Override
        public SoundCloudModel createFromParcel(Parcel source) {
            return new SoundCloudModel(source);
        }

        @Override
        public SoundCloudModel[] newArray(int size) {
            return new SoundCloudModel[size];
        }
    };

    /**
     * Minimal uploader record holding only the username, parcelable so it can travel inside
     * SoundCloudModel.
     */
    public static class User implements Parcelable, Serializable {
        public String username;

        public User() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.username);
        }

        protected User(Parcel in) {
            this.username = in.readString();
        }

        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }
}
