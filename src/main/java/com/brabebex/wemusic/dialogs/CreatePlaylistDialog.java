/*
 * Shows a dialog with a single-line name field and creates a playlist when the user confirms. The
 * click handler trims the name, ignores it if empty, rejects a name already in use, then calls
 * PlaylistRepository.createPlaylist and adds any songs passed in. The songs travel in the
 * fragment's argument Bundle under "songs", so the dialog must be built through create() for
 * getArguments() to be non-null when the button is pressed.
 */
package com.brabebex.wemusic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

/**
 * Asks for a name and creates the playlist, with the given songs in it if any.
 */
public class CreatePlaylistDialog extends DialogFragment {

    /**
     * Passes a null list, so the Bundle holds null under "songs" and the click handler skips
     * adding songs.
     */
    public static CreatePlaylistDialog create() {
        return create(null);
    }

    public static CreatePlaylistDialog create(ArrayList<Song> songs) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle args = new Bundle();
        // Keeping the list in the arguments rather than a field lets it survive the system
        // re-creating the fragment.
        args.putParcelableArrayList("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.playlist_name_empty);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Converts 20dp to pixels: on a screen with density 2.0 this gives 40px left and right and
        // 20px top and bottom.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        input.setPadding(padding, padding / 2, padding, padding / 2);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_playlist_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.create_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes "  Rock " the same name as "Rock". A blank name returns
                        // silently, and the positive button still closes the dialog.
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            return;
                        }
                        Context context = getActivity();
                        // Any id other than -1 means a playlist by this name exists; -1 is the id
                        // a default Playlist carries.
                        if (PlaylistRepository.getPlaylistByName(context, name).id != -1) {
                            Toast.makeText(context, getString(R.string.playlist_exists, name), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The id returned here is the playlist that receives the songs below.
                        int id = PlaylistRepository.createPlaylist(context, name);
                        ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
                        if (songs != null) {
                            PlaylistRepository.addSongs(context, id, songs);
                        }
                        Toast.makeText(context, getString(R.string.created_playlist_x, name), Toast.LENGTH_SHORT).show();
                    }
                }).create();
    }
}
