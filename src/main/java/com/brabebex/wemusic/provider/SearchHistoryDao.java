/*
 * Static helpers keep a search history through the content resolver of the application-wide
 * context, using the history table's content URI. Each query text is stored with a time column:
 * saving a text that already exists only refreshes its time, and reading sorts by time descending,
 * so a repeated search moves to the front. Errors are printed and swallowed rather than thrown to
 * the caller.
 */
package com.brabebex.wemusic.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.model.SearchHistoryBean;

import java.util.ArrayList;

public class SearchHistoryDao {
	
	/**
	 * @return the search history, newest first, or null if there is none or on error
	 */
	public static ArrayList<SearchHistoryBean> getHistory() {
        Cursor c = null;
        try {
            c = MusicApp.appContext.getContentResolver().query(SearchHistoryProvider.HistoryTable.CONTENT_URI, //
                    null, null, null, "time desc");
            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (c != null && c.getCount() > 0) {
            	ArrayList<SearchHistoryBean> result = new ArrayList<SearchHistoryBean>();
                while (c.moveToNext()) {
                	// getColumnIndexOrThrow throws when the column is absent, and the catch turns
                	// that into a null result.
                	String history = c.getString(c
							.getColumnIndexOrThrow("history"));
                    result.add(new SearchHistoryBean(history));
                }
                
                return result;
            }
            return null;

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != c) {
                c.close();
            }
        }
    }

	public static void saveSearch(String history){
		try {
			String[] selectionArgs= new String[]{history};
	        Cursor cursor = MusicApp.appContext.getContentResolver().query(SearchHistoryProvider.HistoryTable.CONTENT_URI,null,"history = ?", selectionArgs, null);
	        // When the text already exists, only its time is updated, so no duplicate row is
	        // added; searching the same text twice leaves one row that carries the later time.
	        if (cursor != null && cursor.getCount()>0) {
	        	cursor.close();
	        	ContentValues values = new ContentValues();
	        	values.put("time", System.currentTimeMillis());
	        	MusicApp.appContext.getContentResolver().update(SearchHistoryProvider.HistoryTable.CONTENT_URI,values, "history= ?", selectionArgs);
			}else {
				if (cursor != null) {
					cursor.close();
				}
				ContentValues values = new ContentValues();
	        	values.put("history", history);
	        	values.put("time", System.currentTimeMillis());
	        	MusicApp.appContext
						.getContentResolver().insert(SearchHistoryProvider.HistoryTable.CONTENT_URI, values);
	        	
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	public static void clearHistory(){
		try {
			MusicApp.appContext.getContentResolver().delete(SearchHistoryProvider.HistoryTable.CONTENT_URI, null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
