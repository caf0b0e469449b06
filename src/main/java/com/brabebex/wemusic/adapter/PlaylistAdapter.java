/*
 * Keeps a selection list, checked, next to the data set. onBindViewHolder marks checked rows as
 * activated. toggleChecked opens the contextual bar through CabStarter on the first pick, retitles
 * it with the count and finishes it when the selection empties. The bar calls back into this
 * adapter: onCabItemClicked acts on a copy of the selection and onCabFinished clears it. Taps
 * outside selection mode load a playlist's songs in an AsyncTask and pass them to
 * PlaybackController.
 */
package com.brabebex.wemusic.adapter;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcab.MaterialCab;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.cab.CabStarter;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.helper.PlaylistExporter;
import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.model.AbsCustomPlaylist;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * Playlist rows. A tap plays the playlist; a long press selects rows in a contextual bar whose
 * actions (save as .m3u, delete) work on the selection.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> implements MaterialCab.Callback {

    private final AppCompatActivity activity;
    /**
     * setPlaylists replaces the whole list; getPlaylists returns this same list object.
     */
    private ArrayList<Playlist> dataSet;
    private final int itemLayoutRes;
    private final CabStarter cabStarter;
    /**
     * Rows are matched with contains and remove, so what counts as checked depends on
     * Playlist.equals.
     */
    private final ArrayList<Playlist> checked = new ArrayList<>();
    /**
     * Null until the first selection; afterwards it may be inactive, which is why callers also
     * check isActive.
     */
    private MaterialCab cab;

    public PlaylistAdapter(AppCompatActivity activity, ArrayList<Playlist> dataSet, @LayoutRes int itemLayoutRes, CabStarter cabStarter) {
        this.activity = activity;
        this.dataSet = dataSet;
        this.itemLayoutRes = itemLayoutRes;
        this.cabStarter = cabStarter;
    }

    public ArrayList<Playlist> getPlaylists() {
        return dataSet;
    }

    public void setPlaylists(ArrayList<Playlist> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = dataSet.get(position);
        holder.title.setText(playlist.name);
        holder.itemView.setActivated(checked.contains(playlist));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    private void toggleChecked(Playlist playlist) {
        // remove returns false when the playlist was not selected, so one call both unselects and
        // detects a new pick.
        if (!checked.remove(playlist)) {
            checked.add(playlist);
        }
        notifyDataSetChanged();
        if (checked.isEmpty()) {
            if (cab != null) {
                cab.finish();
            }
            return;
        }
        // A finished bar is not reused; the first pick after it closed starts a new one.
        if (cab == null || !cab.isActive()) {
            cab = cabStarter.startCab(R.menu.menu_playlists_selection, this);
        }
        cab.setTitle(activity.getString(R.string.x_selected, checked.size()));
    }

    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem menuItem) {
        // Copied so the delete and the background save work on a fixed list even if checked is
        // cleared in onCabFinished while they run.
        final ArrayList<Playlist> selection = new ArrayList<>(checked);
        if (menuItem.getItemId() == R.id.action_delete_playlist) {
            ArrayList<Playlist> userPlaylists = new ArrayList<>();
            // The smart playlists are built from the library and cannot be deleted
            for (Playlist playlist : selection) {
                if (!(playlist instanceof AbsCustomPlaylist)) {
                    userPlaylists.add(playlist);
                }
            }
            PlaylistRepository.deletePlaylists(activity, userPlaylists);
            // The toast counts only the playlists passed to deletePlaylists, not the whole
            // selection.
            Toast.makeText(activity, activity.getString(R.string.deleted_x_playlists, userPlaylists.size()), Toast.LENGTH_SHORT).show();
        } else if (menuItem.getItemId() == R.id.action_save_playlist) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Each export overwrites saved, so the toast names the path of the last
                    // playlist written; any exception stops the loop and returns null, which shows
                    // the failure message.
                    String saved = null;
                    try {
                        for (Playlist playlist : selection) {
                            // Files go into a Playlists folder at the root of external storage.
                            saved = PlaylistExporter.exportM3u(activity, new File(Environment.getExternalStorageDirectory(), "Playlists"), playlist).getPath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                    return saved;
                }

                @Override
                protected void onPostExecute(String path) {
                    Toast.makeText(activity, path == null ? activity.getString(R.string.failed_to_save_playlist)
                            : activity.getString(R.string.saved_playlist_to, path), Toast.LENGTH_SHORT).show();
                }
            }.execute();
        } else {
            // Unknown items return false and leave the bar open.
            return false;
        }
        cab.finish();
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab materialCab) {
        // Clearing here ends selection mode however the bar was closed, and the redraw removes the
        // activated state from every row.
        checked.clear();
        notifyDataSetChanged();
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final Playlist playlist = dataSet.get(getAdapterPosition());
            // While the bar is active, a tap edits the selection instead of playing.
            if (cab != null && cab.isActive()) {
                toggleChecked(playlist);
                return;
            }
            new AsyncTask<Void, Void, ArrayList<Song>>() {
                @Override
                protected ArrayList<Song> doInBackground(Void... params) {
                    // Smart playlists build their own song list; stored ones are read by playlist
                    // id through PlaylistSongLoader.
                    return playlist instanceof AbsCustomPlaylist ? ((AbsCustomPlaylist) playlist).getSongs(activity)
                            : PlaylistSongLoader.getSongsForPlaylist(activity, playlist.id);
                }

                @Override
                protected void onPostExecute(ArrayList<Song> songs) {
                    // An empty playlist plays nothing; otherwise playback starts at the first
                    // song.
                    if (!songs.isEmpty()) {
                        PlaybackController.playQueue(songs, 0, true);
                    }
                }
            }.execute();
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press toggles the row just as a tap does in selection mode; returning true
            // stops a click from following.
            toggleChecked(dataSet.get(getAdapterPosition()));
            return true;
        }
    }
}
