/*
 * Song record for downloads that maps to and from a database row and a Parcel.
 * cursorToDownloadSong and createContentValues use the same column names: path holds data, and
 * newdownload stores isNewDowload as 1 or 0. The parcel adds image, downloadUrl and the flag after
 * the Song fields, while downloadUrl is neither stored in the row nor set by the constructors.
 */
package com.brabebex.wemusic.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadSong extends Song {

	public String image;
	public String downloadUrl;
	/**
	 * Defaults to true, so a song made with the no-arg constructor counts as new.
	 */
	public boolean isNewDowload = true;
	
	
	public DownloadSong() {
	
	}

	
	public DownloadSong(String title, String albumName, String artistName,
			 String path, long duration,  String image, int id,boolean isNewDowload) {
		this.title = title;
		this.albumName = albumName;
		this.artistName = artistName;
		this.data = path;
		this.duration = duration;
		this.image = image;
		this.id = id;
		this.isNewDowload=isNewDowload;
	}

	
	@Override
	public boolean isLocalSong() {
		return false;
	}
	
	@Override
	public String getSongimages() {
		return image;
	}

	/**
	 * 将数据库的查询结果转换为DownloadSong
	 */
	public static DownloadSong cursorToDownloadSong(Cursor cursor) {
		DownloadSong song = new DownloadSong();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// query must select all eight columns.
		song.title = cursor
				.getString(cursor.getColumnIndexOrThrow("title"));
		song.albumName = cursor.getString(cursor
				.getColumnIndexOrThrow("albumName"));
		song.artistName = cursor.getString(cursor
				.getColumnIndexOrThrow("artistName"));
		song.data = cursor
				.getString(cursor.getColumnIndexOrThrow("path"));
		song.duration = cursor.getLong(cursor
				.getColumnIndexOrThrow("duration"));
		song.image = cursor
				.getString(cursor.getColumnIndexOrThrow("image"));
		song.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		// Only 1 counts as new; 0 or any other value reads as false.
		song.isNewDowload= cursor.getInt(cursor
				.getColumnIndexOrThrow("newdownload"))==1;

		return song;
	}

	/**
	 * 创建一个ContentValues
	 */
	public static ContentValues createContentValues(DownloadSong song) {
		ContentValues values = new ContentValues();
		values.put("title", song.title);
		values.put("albumName", song.albumName);
		values.put("artistName", song.artistName);
		values.put("path", song.data);
		values.put("duration", song.duration);
		values.put("image", song.image);
		// id is stored as a long, and cursorToDownloadSong reads it back with getInt.
		values.put("id", (long) song.id);
		values.put("newdownload", song.isNewDowload?1:0);
		return values;
	}
	
	protected DownloadSong(Parcel in) {
		super(in);
		image = in.readString();
		downloadUrl = in.readString();
		// The flag is parceled as a single byte, written as 1 for true and read back as true for
		// any nonzero value.
		isNewDowload=in.readByte()!=0;
	}

	public static final Parcelable.Creator<DownloadSong> CREATOR = new Parcelable.Creator<DownloadSong>() {
		public DownloadSong createFromParcel(Parcel in) {
			return new DownloadSong(in);
		}

		public DownloadSong[] newArray(int size) {
			return new DownloadSong[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(image);
		dest.writeString(downloadUrl);
		dest.writeByte((byte) (this.isNewDowload ? 1 : 0));
	}
	
}
