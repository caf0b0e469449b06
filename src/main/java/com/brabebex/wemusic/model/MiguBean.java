/*
 * Song from a Migu source that is never local. Its play and download URLs both return downloadurl
 * and its cover is songimages, and the two strings are parceled after the Song fields.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MiguBean extends Song {
	
	public String songimages;
	public String downloadurl;
	
	
	
	public MiguBean() {
		super();
	}

	@Override
	public String getDownloadUrl() {
		return downloadurl;
	}
	
	@Override
	public boolean isLocalSong() {
		return false;
	}
	
	public String getPlayUrl() {
		return downloadurl;
	}
	
	
	@Override
	public String getSongimages() {
		return songimages;
	}

	
	
	/**
	 * The order is songimages, then downloadurl, the reverse of CCMixterBean, and it must match
	 * writeToParcel below.
	 */
	protected MiguBean(Parcel in) {
		super(in);
		songimages=in.readString();
		downloadurl=in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(songimages);
		dest.writeString(downloadurl);
	}

	public static final Parcelable.Creator<MiguBean> CREATOR = new Parcelable.Creator<MiguBean>() {
		public MiguBean createFromParcel(Parcel in) {
			return new MiguBean(in);
		}

		public MiguBean[] newArray(int size) {
			return new MiguBean[size];
		}
	};
}
