/*
 * Generic content provider that serves one SQLite database built from tables a subclass registers.
 * At startup the subclass fills a code-to-schema array. Each schema's content URI is then added to
 * a URI matcher under its code, and a helper is built that creates every table from its schema
 * unless the subclass handles creation itself. Each query, insert, update and delete resolves its
 * URI to a table through the matcher and runs on the helper's database. Writes notify observers of
 * the URI that query cursors watch, and bulk inserts and batches each run inside one transaction.
 */
package com.brabebex.wemusic.provider.base;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.SparseArray;

import java.util.ArrayList;

public abstract class TableProvider extends ContentProvider {
    private Context context;
    private SQLiteOpenHelper databaseHelper;
    /**
     * Keyed by the code each URI resolves to in the matcher, and filled only in onCreate.
     */
    private SparseArray<TableSchema> tables = new SparseArray<>();
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public abstract void registerTables(SparseArray<TableSchema> tableInfoArray);

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Returning true tells the helper that the subclass created the schema itself. The default
     * false makes the helper run every registered table's create statement.
     */
    public boolean onCreateDatabase(SQLiteDatabase db) {
        return false;
    }

    /**
     * Drops the path's leading slash, so /history becomes history. It registers both that path and
     * path/#, so a URI with a numeric row id maps to the same code.
     */
    private void buildUriMatcher() {
        for (int i = 0; i < tables.size(); i++) {
            TableSchema tableSchema = tables.valueAt(i);
            int key = tables.keyAt(i);
            String path = tableSchema.getContentUri().getPath();
            String tablePath = path.substring(path.indexOf("/") + 1);
            uriMatcher.addURI(tableSchema.getContentUri().getAuthority(), tablePath, key);
            uriMatcher.addURI(tableSchema.getContentUri().getAuthority(), tablePath + "/#", key);
        }
    }


    @Override
    public boolean onCreate() {
        context = getContext();
        // 本函数的具体实现由子类完成。
        registerTables(tables);
        // This must follow registerTables, because the matcher is built from the filled array.
        buildUriMatcher();

        // No database is opened here. The helper's onCreate runs on the first getReadableDatabase
        // or getWritableDatabase call.
        databaseHelper = createHelper(context);

        return true;
    }


    /**
     * Wraps the subclass's name and version in an anonymous helper whose creation and upgrade
     * hooks call back into this provider.
     */
    private SQLiteOpenHelper createHelper(Context context) {
        databaseHelper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (!onCreateDatabase(db)) {
                    for (int i = 0; i < tables.size(); i++) {
                        TableSchema tableInfo = tables.valueAt(i);
                        db.execSQL(tableInfo.getCreateSql());
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // This runs only when getDatabaseVersion returns a number higher than the stored
                // one.
                onUpgradeDatabase(db, oldVersion, newVersion);
            }
        };

        return databaseHelper;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(findTable(uri).getTableName());
        Cursor c = qb.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            // Tell the cursor what uri to watch, so it knows when its source data changes
            c.setNotificationUri(context.getContentResolver(), uri);
        }
        return c;
    }

    private TableSchema findTable(Uri uri) {
        int code = uriMatcher.match(uri);

        // An unmatched URI gives UriMatcher.NO_MATCH, which has no entry in the array, so it ends
        // in IllegalArgumentException before any database call.
        TableSchema table = tables.get(code);

        if (table == null) {
            throw new IllegalArgumentException(" TableInfoArray not find TableInfo !!!");
        }

        return table;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowId = db.insert(findTable(uri).getTableName(), null, values);
        // insert returns -1 on failure, giving null. Otherwise the new id is appended, so
        // .../history with id 7 becomes .../history/7, while observers are notified on the URI as
        // passed in.
        if (rowId > 0) {
            Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
            context.getContentResolver().notifyChange(uri, null);
            return insertedUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.delete(findTable(uri).getTableName(), selection, selectionArgs);
        // Observers are notified even when no row matched and count is zero.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.update(findTable(uri).getTableName(), values, selection, selectionArgs);
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Non-exclusive mode lets readers keep going while the inserts run. An exception skips
        // setTransactionSuccessful, so endTransaction rolls back the whole array.
        db.beginTransactionNonExclusive();
        try {
            final TableSchema tableInfo = findTable(uri);
            final int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                db.insert(tableInfo.getTableName(), null, values[i]);
            }
            db.setTransactionSuccessful();
            // Returns the array length without checking each insert's result.
            return numValues;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The default per-operation dispatch runs inside one transaction, so the batch commits or
     * rolls back as a whole. On any exception it is rolled back and the exception is thrown on.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The default dispatch calls this provider's insert, update and delete, which fetch
            // the same helper database and so run inside the transaction opened above.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

}
