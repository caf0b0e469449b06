/*
 * Base for describing one table: a subclass supplies the name, content URI and column definitions.
 * getCreateSql turns these into a CREATE TABLE IF NOT EXISTS statement, with an autoincrement _id
 * column first unless hasIdColumn returns false.
 */
package com.brabebex.wemusic.provider.base;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 数据表定义基类.子类有主键_id,再实现BaseColumns
 */
public abstract class TableSchema implements BaseColumns {
    /**
     * Insertion order is kept, so columns appear in the statement as defined. The map is cleared
     * and refilled on each getCreateSql call.
     */
    private LinkedHashMap<String, String> columns = new LinkedHashMap<>();

    public abstract String getTableName();

    public boolean hasIdColumn() {
        return true;
    }

    public abstract void defineColumns(Map<String, String> columns);

    public abstract Uri getContentUri();

    public String getCreateSql() {
        columns.clear();
        if (hasIdColumn()) {
            columns.put(BaseColumns._ID, " integer primary key autoincrement");
        }
        defineColumns(columns);
        if (columns.size() == 0) {
            throw new IllegalArgumentException("mMapTable size == 0");
        }
        return buildCreateSql(getTableName(), columns);
    }

    /**
     * For the history table this yields "CREATE TABLE IF NOT EXISTS history(_id  integer primary
     * key autoincrement,history text,time int);", with the prefix written before the first key and
     * the closing after the last.
     */
    public String buildCreateSql(String tableName, HashMap<String, String> columns) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (String key : columns.keySet()) {
            if (i == 0) {
                sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
            }
            sb.append(key).append(" ").append(columns.get(key));
            // With an empty map nothing is appended and an empty string is returned, a case
            // getCreateSql prevents by throwing first.
            if (i == columns.size() - 1) {
                sb.append(");");
            } else {
                sb.append(",");
            }
            i++;
        }
        return sb.toString();
    }
}
