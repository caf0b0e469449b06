/*
 * Declares a content provider over a SQLite database named search_history at version 1, holding
 * one history table of search text and an int time. The base class uses registerTables to map the
 * table's content URI to code 121 and to create the table the first time the database opens.
 */
package com.brabebex.wemusic.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import com.brabebex.wemusic.provider.base.TableProvider;
import com.brabebex.wemusic.provider.base.TableSchema;

import java.util.Map;

public class SearchHistoryProvider extends TableProvider {
    @Override
    public void registerTables(SparseArray<TableSchema> tableInfoArray) {
        tableInfoArray.put(121, new HistoryTable());
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "search_history";
    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static class HistoryTable extends TableSchema {
        /**
         * The base class strips the leading slash from this path, so both .../history and
         * .../history/<number> resolve to this table.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.allmusic.allfreemusic.searchhistory/history");

        @Override
        public String getTableName() {
            return "history";
        }

        @Override
        public Uri getContentUri() {
            return CONTENT_URI;
        }

        @Override
        public void defineColumns(Map<String, String> map) {
            map.put("history", "text");
            map.put("time", "int");
        }
    }


}
