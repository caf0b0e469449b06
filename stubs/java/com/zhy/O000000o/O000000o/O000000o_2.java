// Stand-in for hongyang's baseAdapter-recyclerview CommonAdapter (obfuscated name as called): one layout per item of a list.
package com.zhy.O000000o.O000000o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.O000000o.O000000o.O000000o.O00000o0_2;

import java.util.List;

public abstract class O000000o_2<T> extends RecyclerView.Adapter<O00000o0_2> {
    private final Context mContext;
    private final int mLayoutId;
    private final List<T> mDatas;

    public O000000o_2(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /** Binds one item (convert). */
    protected abstract void O000000o(O00000o0_2 holder, T t, int position);

    @Override
    public O00000o0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new O00000o0_2(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(O00000o0_2 holder, int position) {
        O000000o(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
