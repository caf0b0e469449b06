package com.brabebex.wemusic.model;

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
	
	/**
	 * Playback uses the same URL as downloading.
	 */
	public String getPlayUrl() {
		return downloadurl;
	}
	
	
	@Override
	public String getSongimages() {
		return songimages;
	}
}
