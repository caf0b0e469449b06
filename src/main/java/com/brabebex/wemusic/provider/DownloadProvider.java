/*
 * Declares a database named download, at version 1, that holds one table of downloaded songs,
 * which DownloadDao reaches by content URI. The table is registered with the TableProvider base
 * under key 111, and its columns are given as a name-to-type map.
 */
package com.brabebex.wemusic.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import com.brabebex.wemusic.provider.base.TableProvider;
import com.brabebex.wemusic.provider.base.TableSchema;

import java.util.Map;

public class DownloadProvider extends TableProvider {

    @Override
    public String getDatabaseName() {
        return "download";
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void registerTables(SparseArray<TableSchema> table) {
        table.put(111, new DownloadedSongTable());
    }

    static public class DownloadedSongTable extends TableSchema {

        /**
         * Static, so DownloadDao can address the table without an instance; getContentUri returns
         * this same value.
         */
        public static final Uri contentUri = Uri
                .parse("content://com.allmusic.allfreemusic.freeDownloadProvider/Downloaded");

        @Override
        public String getTableName() {
            return "Downloaded";
        }

        @Override
        public Uri getContentUri() {
            return DownloadedSongTable.contentUri;
        }

        /**
         * id and newdownload are integer columns, and newdownload holds 1 for an unread download
         * and 0 after DownloadDao marks it read.
         */
        @Override
        public void defineColumns(Map<String, String> map) {
            map.put("id", "int");
            map.put("path", "text");
            map.put("title", "text");
            map.put("image", "text");
            map.put("duration", "text");
            map.put("artistName", "text");
            map.put("albumName", "text");
            map.put("newdownload", "int");
        }
    }
}
