/*
 * Keeps a list of suggestion strings in its own SQLite table, one row per string, behind a
 * process-wide singleton. Callers read all rows as a cursor, delete them all, or swap the stored
 * list for a new one through replaceAll.
 */
package com.brabebex.wemusic.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SuggestionDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SuggestionDbHelper instance;

    public SuggestionDbHelper(Context context) {
        super(context, "my_suggestion.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The autoincrement _id gives each row a unique key, and suggestion_text rejects null
        // values.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS My_Suggestion (_id integer primary key autoincrement,suggestion_text STRING NOT NULL );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public static synchronized SuggestionDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the static instance
            // holds no reference to a shorter-lived context.
            instance = new SuggestionDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    public Cursor queryAll() {
        return getReadableDatabase().query("My_Suggestion", null, null, null, null, null, null);
    }

    public void clearAll() {
        getWritableDatabase().delete("My_Suggestion", null, null);
    }

    public void replaceAll(ArrayList<String> list) throws Throwable {
        // A null or empty list returns before clearAll, so the rows already stored stay in place.
        if (list == null || list.size() == 0) return;

        clearAll();
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The inserts commit together only when setTransactionSuccessful is reached. Any
            // failure skips it, so endTransaction rolls back every insert of this call and a new
            // Throwable is raised.
            db.beginTransaction();
            for (String item : list) {
                ContentValues values = new ContentValues(1);
                values.put("suggestion_text", item);
                db.insert("My_Suggestion", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new Throwable();
        } finally {
            db.endTransaction();
        }
    }

}
