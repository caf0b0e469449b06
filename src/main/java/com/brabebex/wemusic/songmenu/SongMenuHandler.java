/*
 * Maps a song menu item id to an action on the given song list. The two dialog actions are shown
 * through the activity's support fragment manager. The two queue actions are passed straight to
 * PlaybackController.
 */
package com.brabebex.wemusic.songmenu;

import android.support.v4.app.FragmentActivity;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.dialogs.DeleteSongsDialog;
import com.brabebex.wemusic.dialogs.AddToPlaylistDialog;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

public class SongMenuHandler {

    // Runs the action for a song menu item; returns false if the item is not handled here
    public static boolean handleMenuItem(FragmentActivity activity, ArrayList<Song> songArrayList, int itemId) {
        switch (itemId) {
            case R.id.action_add_to_playlist:{
                AddToPlaylistDialog dialog = AddToPlaylistDialog.newInstance(songArrayList);
                // The tag identifies this dialog fragment within the activity's fragment manager.
                dialog.show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                // Returning true tells the caller that the menu selection was consumed.
                return true;
            }
            case R.id.action_add_to_current_playing:{
                PlaybackController.addToCurrentPlaying(songArrayList);
                return true;
            }
            case R.id.action_play_next:{
                PlaybackController.playNext(songArrayList);
                return true;
            }
            case R.id.action_delete_from_device:{
                DeleteSongsDialog dialog = DeleteSongsDialog.newInstance(songArrayList);
                // The delete dialog receives the same list and is shown under its own tag.
                dialog.show(activity.getSupportFragmentManager(), "DELETE_SONGS");
                return true;
            }
            default:
                return false;
        }
    }
}
