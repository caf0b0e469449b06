// Stand-in for hongyang's baseAdapter-recyclerview ViewHolder (obfuscated name as called): item view with cached child lookups.
package com.zhy.O000000o.O000000o.O000000o;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class O00000o0_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public O00000o0_2(View itemView) {
        super(itemView);
    }

    /** The item's child view with this id. */
    public View O000000o(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** The item view itself. */
    public View O000000o() {
        return itemView;
    }
}
