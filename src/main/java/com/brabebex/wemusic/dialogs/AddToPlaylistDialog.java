/*
 * Stores the songs in the fragment arguments so they are restored when the fragment is recreated,
 * and reads them back on each click; the playlists are loaded once when the dialog is built.
 * Choice 0 hands the songs to CreatePlaylistDialog. Any other choice adds them to the matching
 * playlist through PlaylistRepository and reports how many rows were inserted.
 */
package com.brabebex.wemusic.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.Song;

import java.util.ArrayList;

/**
 * Lists "new playlist" and the user's playlists; picking one adds the songs to it.
 */
public class AddToPlaylistDialog extends DialogFragment {

    public static AddToPlaylistDialog newInstance(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        // A single song is wrapped in a one-item list so both entry points share one argument
        // format.
        return newInstance(songs);
    }

    public static AddToPlaylistDialog newInstance(ArrayList<Song> songs) {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Playlist> playlists = PlaylistRepository.getPlaylists(getActivity());
        // One extra slot at the front holds the "new playlist" entry, so list item i+1 is playlist
        // i.
        CharSequence[] names = new CharSequence[playlists.size() + 1];
        names[0] = getString(R.string.action_new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_playlist_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
                        if (which == 0) {
                            CreatePlaylistDialog.create(songs).show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
                            return;
                        }
                        // which is shifted back by one to skip that first entry; choosing the
                        // third item (which 2) picks playlists.get(1).
                        Playlist playlist = playlists.get(which - 1);
                        int count = PlaylistRepository.addSongs(getActivity(), playlist.id, songs);
                        Toast.makeText(getActivity(), getString(R.string.inserted_x_songs_into_playlist_x, count, playlist.name),
                                Toast.LENGTH_SHORT).show();
                    }
                }).create();
    }
}
