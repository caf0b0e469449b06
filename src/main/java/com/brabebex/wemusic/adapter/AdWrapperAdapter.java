/*
 * Splits outer positions between ads and the wrapped adapter using the ads TreeMap, which is keyed
 * by outer position. An ad key is served here; any other position is moved down by the number of
 * ad keys below it before the call is passed on. Inner onChanged becomes a full refresh, while
 * insertAd and clearAds send no notification of their own.
 */
package com.brabebex.wemusic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.TreeMap;

/**
 * Shows the wrapped adapter's rows with ad views spliced in at given list positions; with no ads
 * it passes everything straight through.
 */
public class AdWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ad view types count down from this value by the number of ads before each ad (-1000, -1001,
     * ...); any type at or below it is treated as an ad.
     */
    private static final int AD_TYPE = -1000;
    private final RecyclerView.Adapter inner;
    private final TreeMap<Integer, AdItem> ads = new TreeMap<>();

    public AdWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void insertAd(int position, AdItem item) {
        ads.put(position, item);
    }

    public void clearAds() {
        ads.clear();
    }

    /**
     * headMap excludes its own key, so this counts ads strictly below position; with ads at 2 and
     * 5, position 4 gives 1.
     */
    private int adsBefore(int position) {
        return ads.headMap(position).size();
    }

    @Override
    public int getItemCount() {
        int count = inner.getItemCount();
        // Keys arrive in ascending order and are compared with the growing count, so an ad may sit
        // right after the last row. With 3 inner rows and ads at 1, 4 and 9, the count goes to 4
        // and then 5, and the ad at 9 is not counted.
        for (int position : ads.keySet()) {
            if (position <= count) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (ads.containsKey(position)) {
            return AD_TYPE - adsBefore(position);
        }
        return inner.getItemViewType(position - adsBefore(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= AD_TYPE) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdItem ad = ads.get(position);
        if (ad != null) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the ad is moved out of any earlier frame; an ad
            // that is already in this frame is left alone.
            if (ad.adView.getParent() != frame) {
                if (ad.adView.getParent() != null) {
                    ((ViewGroup) ad.adView.getParent()).removeView(ad.adView);
                }
                frame.removeAllViews();
                frame.addView(ad.adView);
            }
            return;
        }
        inner.onBindViewHolder(holder, position - adsBefore(position));
    }

    public static class AdItem {
        public final View adView;

        public AdItem(View adView, int position) {
            this.adView = adView;
        }
    }
}
