/*
 * Guards the three reading methods, so views on this adapter see an empty list instead of an
 * exception once the cursor is swapped out or closed.
 */
package com.brabebex.wemusic.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * SimpleCursorAdapter that reads as empty while its cursor is null or already closed.
 */
public class SafeCursorAdapter extends SimpleCursorAdapter {

    public SafeCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /**
     * Checked on every call, because the cursor can be closed by its owner at any time.
     */
    private boolean isUsable() {
        Cursor cursor = getCursor();
        return cursor != null && !cursor.isClosed();
    }

    @Override
    public int getCount() {
        return isUsable() ? super.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // null for the item and 0 for the id are the empty answers while the cursor is unusable.
        return isUsable() ? super.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return isUsable() ? super.getItemId(position) : 0;
    }
}
