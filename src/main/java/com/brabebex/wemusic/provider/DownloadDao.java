/*
 * Static helpers read and write downloaded-song rows through the content resolver, each addressed
 * by the content URI of DownloadProvider's Downloaded table, and convert rows with DownloadSong's
 * cursor and ContentValues methods. The newdownload column works as an unread flag:
 * countNewDownloads counts rows where it is 1 and markAllAsRead sets those rows to 0.
 */
package com.brabebex.wemusic.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

public class DownloadDao {

	/**
	 * Returns the first matching row, or null when the resolver gives no cursor or no rows; the
	 * finally block closes the cursor on every path, including after conversion.
	 */
	public static DownloadSong findById(Context context, int id){
        Cursor cursor = null;
        String selection = "id = ? ";
        String[] selectionArgs = { String.valueOf(id) };

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(DownloadProvider.DownloadedSongTable.contentUri,
                    null, selection, selectionArgs, null);

            if (null == cursor)
                return null;

            if (cursor.getCount() <= 0)
                return null;

            cursor.moveToFirst();
            return DownloadSong.cursorToDownloadSong(cursor);
        } finally {
            if (null != cursor)
                cursor.close();
        }
	}
	
	/**
	 * The id is written into the where text itself, so id 42 gives the clause id = 42 with no
	 * selection arguments.
	 */
	public static void deleteById(Context context, long id) {
        String where = "id = " + id;
        context.getContentResolver().delete(
        		DownloadProvider.DownloadedSongTable.contentUri, where, null);
    }

	public static int countNewDownloads(Context context) {
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(DownloadProvider.DownloadedSongTable.contentUri,
                    null, "newdownload = 1", null, null);

            if (cursor == null)
                return 0;
            // The count is the size of a cursor holding all matching rows; a null cursor counts as
            // 0.
            return cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

	public static void markAllAsRead(Context context) {
        try {
            ContentValues markAsOldContentValue = new ContentValues(1);
            markAsOldContentValue.put("newdownload", 0);

            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(DownloadProvider.DownloadedSongTable.contentUri,
                    markAsOldContentValue, "newdownload = 1", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	public static ArrayList<Song> getAllDownloads(Context context) {
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(DownloadProvider.DownloadedSongTable.contentUri,
                    null, null, null, null);

            ArrayList<Song> songs = new ArrayList<Song>();
            // A null cursor gives an empty list, not null as findById would return.
            while (null != cursor && cursor.moveToNext()) {
                DownloadSong song = DownloadSong.cursorToDownloadSong(cursor);
                songs.add(song);
            }
            return songs;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

	public static void insert(Context context, DownloadSong song) {
        // The column values come from DownloadSong.createContentValues, so their names have to
        // match the columns defined in DownloadProvider.
        context.getContentResolver().insert(DownloadProvider.DownloadedSongTable.contentUri,
                                            DownloadSong.createContentValues(song));
    }
}
