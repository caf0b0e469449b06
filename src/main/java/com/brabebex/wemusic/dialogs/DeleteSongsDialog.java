/*
 * Confirms, then deletes a list of songs passed in the arguments. Songs that are DownloadSong
 * instances are removed from playback, their file is deleted and their row goes through
 * DownloadDao; all other songs go together to MusicUtils.deleteSongs. The optional callback from
 * setOnDeleted is held in a field, not in the arguments, so a fragment the system re-creates has
 * none.
 */
package com.brabebex.wemusic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.util.MusicUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks, then deletes the songs from the device.
 */
public class DeleteSongsDialog extends DialogFragment {

    /**
     * Null means nothing is notified after deleting.
     */
    private Runnable onDeleted;

    public static DeleteSongsDialog newInstance(ArrayList<Song> songs) {
        DeleteSongsDialog dialog = new DeleteSongsDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("songs", songs);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call chains between newInstance and show.
     */
    public DeleteSongsDialog setOnDeleted(Runnable onDeleted) {
        this.onDeleted = onDeleted;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message uses the list's size, so newInstance must be given a non-null list.
        final ArrayList<Song> songs = getArguments().getParcelableArrayList("songs");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_songs_title)
                .setMessage(getString(R.string.delete_x_songs, songs.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs as soon as deleteSongs returns, after whatever
                        // MusicUtils.deleteSongs does for media songs.
                        deleteSongs(getActivity(), songs);
                        if (onDeleted != null) {
                            onDeleted.run();
                        }
                    }
                }).create();
    }

    private static void deleteSongs(Context context, ArrayList<Song> songs) {
        // A download's id is its download task id, not a media store id: its file and its row in
        // the Downloaded table go here, the rest through the media store.
        ArrayList<Song> mediaSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song instanceof DownloadSong) {
                // Removes the song from playback before its file goes; this may start and bind
                // MusicService if it is not yet bound.
                PlaybackController.removeSong(song);
                if (song.data != null) {
                    // The result of delete() is ignored, so the row below is removed even if the
                    // file stays.
                    new File(song.data).delete();
                }
                DownloadDao.deleteById(context, song.id);
            } else {
                mediaSongs.add(song);
            }
        }
        // The toast counts every song in the list. When there are media songs, no toast is shown
        // here.
        if (mediaSongs.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.deleted_x_songs, songs.size()), Toast.LENGTH_SHORT).show();
        } else {
            MusicUtils.deleteSongs(context, mediaSongs);
        }
    }
}
