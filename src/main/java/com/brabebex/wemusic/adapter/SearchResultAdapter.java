/*
 * Holds untyped items but treats every one as a Song. Binding casts the item for its row, and a
 * tap casts the whole list into a new ArrayList<Song> that goes to DownloadDialogFragment along
 * with the tapped song. replaceAll redraws; addAll only appends and sends no notification.
 */
package com.brabebex.wemusic.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.views.DownloadDialogFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result rows (image, title, artist); a tap opens the download sheet for that song with
 * the whole result list as its play queue.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private final FragmentActivity activity;
    /**
     * Must hold only Song objects; any other type throws ClassCastException when its row is bound
     * or when any row is tapped.
     */
    private final List<Object> items = new ArrayList<>();

    public SearchResultAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void replaceAll(List<Object> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<Object> list) {
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Song song = (Song) items.get(position);
        holder.title.setText(song.getTitle());
        holder.text.setText(song.getArtistName());
        // Glide loads the song's image into the row and ties the request to the activity's
        // lifecycle.
        Glide.with(activity).load(song.getSongimages()).into(holder.image);
        // The listener is set again on every bind so that a recycled row opens the song it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The queue is built at tap time, so it includes items that addAll appended after
                // this row was bound.
                ArrayList<Song> songs = new ArrayList<>();
                for (Object item : items) {
                    songs.add((Song) item);
                }
                DownloadDialogFragment.newInstance(songs, song, 1).showOnce(activity.getSupportFragmentManager());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
        }
    }
}
