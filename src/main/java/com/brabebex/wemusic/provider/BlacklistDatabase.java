package com.brabebex.wemusic.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared helper for the blacklist database: one row per folder, stored in the path form that
 * FileUtils.getCanonicalOrAbsolutePath produces.
 */
public class BlacklistDatabase extends SQLiteOpenHelper {
    private static BlacklistDatabase sInstance = null;
    private Context context;

    public BlacklistDatabase(Context context) {
        super(context, "blacklist.db", null, 1);
        this.context = context;
    }

    /**
     * Creates the blacklist table.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // path has no unique constraint; addToBlacklist keeps duplicates out by checking
        // isBlacklisted first.
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist (path STRING NOT NULL);");
    }

    /**
     * Drops the blacklist table and creates it again.
     *
     * @param db        The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored path is lost here, and the system folders are seeded again only while the
        // CampaignTracker flag is unset.
        db.execSQL("DROP TABLE IF EXISTS blacklist");
        onCreate(db);
    }

    /**
     * Called when the current version is newer than the requested one.
     * Drops the blacklist table and creates it again.
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS blacklist");
        onCreate(db);
    }

    /**
     * @param context The {@link Context} to use
     * @return The shared instance of this class.
     */
    public static synchronized BlacklistDatabase getInstance(Context context) {
        // The application context is kept so the shared instance does not hold an Activity.
        if(null == sInstance) {
            // Ensure that the context is the application context
            sInstance = new BlacklistDatabase(context.getApplicationContext());
            // Blacklist the system sound folders once
            if (!CampaignTracker.getInstance(context).isBlacklistInitialized()) {
                // A null folder is ignored by addToBlacklist.
                sInstance.addToBlacklist(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS));
                sInstance.addToBlacklist(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
                sInstance.addToBlacklist(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES));
                CampaignTracker.getInstance(context).setBlacklistInitialized();
            }
        }
        return sInstance;
    }

    private void addToBlacklist(File folder) {
        if (folder == null)
            return;
        if (isBlacklisted(folder))
            return;
        // Same path form as isBlacklisted uses, so the lookup matches what is stored.
        String path = FileUtils.getCanonicalOrAbsolutePath(folder);

        // Add the folder to the database
        SQLiteDatabase database = getWritableDatabase();
        // The row is committed only if setTransactionSuccessful is reached; endTransaction in
        // finally ends the transaction even when insert throws.
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues(1);
            values.put("path", path);
            database.insert("blacklist", null, values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Checks if a folder is in the blacklist.
     *
     * @param folder
     *            The folder to check against the blacklist.
     * @return True if the folder is in the blacklist, false otherwise.
     */
    public boolean isBlacklisted(final File folder) {
        if (folder == null)
            return false;
        String path = FileUtils.getCanonicalOrAbsolutePath(folder);

        // Check if the folder is in the database
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("blacklist",
                new String[] { "path" },
                "path=?",
                new String[] { path },
                null,
                null,
                null,
                null);

        boolean foundRecord = false;
        // A match is any row at all; a null cursor counts as not blacklisted.
        if (cursor != null)
            foundRecord = cursor.moveToFirst();
        if (cursor != null)
            cursor.close();

        return foundRecord;
    }

    /**
     * Retrieves all the paths in the blacklist.
     *
     * @return A list of paths that are in the blacklist.
     */
    public ArrayList<String> getBlacklist() {
        // Any failure yields an empty list, the same as an empty blacklist, so callers cannot tell
        // the two apart.
        try {
            // Get all the records in the blacklist table
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query("blacklist",
                    new String[] { "path" },
                    null,
                    null,
                    null,
                    null,
                    null);

            // Add all the paths in the cursor to a list
            ArrayList<String> paths = new ArrayList<String>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    paths.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            return paths;
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<String>(0);
        }
    }
}
