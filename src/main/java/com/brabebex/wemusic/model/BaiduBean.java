/*
 * Song from a Baidu source that is never local and uses songimages as its cover. The three extra
 * strings travel through a Parcel after the Song fields.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaiduBean extends Song {

	public String songimages;
	public String songId;
	public String all_rate;
	
	
	
	public BaiduBean() {
		super();
	}

	@Override
	public boolean isLocalSong() {
		return false;
	}
	
	@Override
	public String getSongimages() {
		return songimages;
	}

	
	
	/**
	 * Reads songimages, songId and all_rate in the same order writeToParcel writes them, after the
	 * Song part, so a change to one side must be made on both.
	 */
	protected BaiduBean(Parcel in) {
		super(in);
		songimages=in.readString();
		songId=in.readString();
		all_rate=in.readString();
		
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(songimages);
		dest.writeString(songId);
		dest.writeString(all_rate);
	}

	public static final Parcelable.Creator<BaiduBean> CREATOR = new Parcelable.Creator<BaiduBean>() {
		public BaiduBean createFromParcel(Parcel in) {
			return new BaiduBean(in);
		}

		public BaiduBean[] newArray(int size) {
			return new BaiduBean[size];
		}
	};
}
