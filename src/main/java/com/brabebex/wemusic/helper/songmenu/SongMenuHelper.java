/*
 * Listener for a song row's overflow button. A click opens a PopupMenu from getMenuRes(). A menu
 * choice wraps getSong() in a one-element list; "delete from device" opens DeleteSongsDialog here
 * so the onDeleteSongs hook can run afterwards. Every other item goes to
 * SongMenuHandler.handleMenuItem, whose result is returned as whether the click was handled.
 */
package com.brabebex.wemusic.helper.songmenu;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.dialogs.DeleteSongsDialog;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.songmenu.SongMenuHandler;

import java.util.ArrayList;

/**
 * The overflow menu of one song row; its items run through SongMenuHandler for that song.
 */
public class SongMenuHelper {

    /**
     * Subclasses supply the menu resource and the row's song.
     */
    public abstract static class SongMenuListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        private final FragmentActivity activity;

        public SongMenuListener(FragmentActivity activity) {
            this.activity = activity;
        }

        public abstract int getMenuRes();

        /**
         * Read when an item is chosen, not when the menu opens.
         */
        public abstract Song getSong();

        // Runs once the song has been deleted
        public void onDeleteSongs() {
        }

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.inflate(getMenuRes());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The handlers work on lists, so the single song is wrapped in one.
            ArrayList<Song> songs = new ArrayList<>();
            songs.add(getSong());
            if (item.getItemId() == R.id.action_delete_from_device) {
                // Shown here rather than through SongMenuHandler, so the dialog can report back
                DeleteSongsDialog.newInstance(songs).setOnDeleted(new Runnable() {
                    @Override
                    public void run() {
                        onDeleteSongs();
                    }
                }).show(activity.getSupportFragmentManager(), "DELETE_SONGS");
                // True tells PopupMenu the item was consumed.
                return true;
            }
            return SongMenuHandler.handleMenuItem(activity, songs, item.getItemId());
        }
    }
}
