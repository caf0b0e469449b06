/*
 * Song from CCMixter that is never local. The download and play URLs both come from downloadurl
 * and the cover from songimages, and those two strings are appended to the parceled Song data.
 */
package com.brabebex.wemusic.model;

import android.os.Parcel;

public class CCMixterBean extends Song{

	public String downloadurl;
	public String songimages;
	
	public CCMixterBean() {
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
	 * The field order here must match writeToParcel: downloadurl, then songimages.
	 */
	protected CCMixterBean(Parcel in) {
		super(in);
		downloadurl = in.readString();
		songimages = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(downloadurl);
		dest.writeString(songimages);
	}

	public static final Creator<CCMixterBean> CREATOR = new Creator<CCMixterBean>() {
		public CCMixterBean createFromParcel(Parcel in) {
			return new CCMixterBean(in);
		}

		public CCMixterBean[] newArray(int size) {
			return new CCMixterBean[size];
		}
	};
}
