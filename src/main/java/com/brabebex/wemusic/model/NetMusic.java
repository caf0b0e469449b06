/*
 * Non-local Song whose only addition is a songimages cover string, returned by getSongimages and
 * written to the parcel after the Song fields.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NetMusic extends Song {

	public String songimages;
	
	@Override
	public boolean isLocalSong() {
		return false;
	}
	
	public NetMusic() {
	}
	
	@Override
	public String getSongimages() {
		return songimages;
	}
	
	/**
	 * Reads the one extra string that writeToParcel writes last.
	 */
	protected NetMusic(Parcel in) {
		super(in);
		this.songimages=in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(songimages);
	
	}

	public static final Parcelable.Creator<NetMusic> CREATOR = new Parcelable.Creator<NetMusic>() {
		public NetMusic createFromParcel(Parcel in) {
			return new NetMusic(in);
		}

		public NetMusic[] newArray(int size) {
			return new NetMusic[size];
		}
	};
}
