/*
 * Drives a downloaded song row's overflow menu on the downloads tab. It adds to the current queue
 * and plays next, adds to a new and then an existing playlist through the dialogs the menu opens,
 * and deletes a song from the device. Each step is checked by reading stored state: the saved
 * queue, the playlist's songs, the file, the DownloadDao rows and the content resolver's
 * deletions.
 */
package com.brabebex.wemusic.songmenu;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.fragments.download.DownloadFragment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brabebex.wemusic.Host.until;
import static com.brabebex.wemusic.helper.PlaybackControllerTest.*;
import static com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.PlaylistsPagerFragmentTest.input;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongMenuHandlerTest {
    private FragmentActivity main;
    private RecyclerView list;

    /** Opens the row's overflow menu and picks the item, as the popup does. */
    private void menu(String title, int itemId) {
        // The test builds its own PopupMenu from the same menu resource only to get a MenuItem
        // with the wanted id. It passes that item to the button's click listener, which also
        // handles menu item clicks.
        View menu = row(list, title).findViewById(R.id.menu);
        menu.performClick();
        PopupMenu popup = new PopupMenu(main, menu);
        popup.inflate(R.menu.menu_item_download_song);
        ((PopupMenu.OnMenuItemClickListener) shadowOf(menu).getOnClickListener()).onMenuItemClick(popup.getMenu().findItem(itemId));
        Host.idle(500);
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void menuQueuesAddsToNewPlaylistAndDeletes() throws Exception {
        Application app = Host.start();
        AndroidHost.grantStorage();
        AndroidHost.bindServices();
        download(app, 1, "A");
        download(app, 2, "B");
        list = list(mainScreen(1), DownloadFragment.class);
        main = (FragmentActivity) list.getContext();
        menu("A", R.id.action_add_to_current_playing);
        menu("B", R.id.action_play_next);
        menu("A", R.id.action_add_to_current_playing);
        menu("A", R.id.action_play_next);
        // Nothing is playing, so the first add makes the queue [A]. Play next puts B after the
        // current song, [A, B]. The add appends A, [A, B, A]. Play next then puts A after position
        // 0, giving AABA.
        assertEquals("AABA", savedQueue(app));

        menu("B", R.id.action_add_to_playlist);
        // Position 0 is the new-playlist entry, which opens CREATE_PLAYLIST; the name typed there
        // creates "Road" with B in it.
        dialog("ADD_PLAYLIST").getListView().performItemClick(null, 0, 0);
        Host.idle(500);
        input(dialog("CREATE_PLAYLIST").getWindow().getDecorView()).setText("Road");
        dialog("CREATE_PLAYLIST").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        menu("A", R.id.action_add_to_playlist);
        // Position 1 is now Road, so A is added after B.
        dialog("ADD_PLAYLIST").getListView().performItemClick(null, 1, 1);
        int road = PlaylistRepository.getPlaylistByName(app, "Road").id;
        assertEquals("B", PlaylistSongLoader.getSongsForPlaylist(app, road).get(0).title);
        assertEquals("A", PlaylistSongLoader.getSongsForPlaylist(app, road).get(1).title);

        // Confirming removes the file, the download row and the list row. Every deletion through
        // the content resolver goes to the one download provider authority.
        menu("B", R.id.action_delete_from_device);
        dialog("DELETE_SONGS").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> list.getChildCount() == 1);
        assertFalse(new File(app.getExternalFilesDir(null), "B.mp3").exists());
        assertEquals(1, DownloadDao.getAllDownloads(app).size());
        assertFalse(shadowOf(app.getContentResolver()).getDeletedUris().isEmpty());
        for (android.net.Uri uri : shadowOf(app.getContentResolver()).getDeletedUris()) {
            assertEquals("com.allmusic.allfreemusic.freeDownloadProvider", uri.getAuthority());
        }
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Only B leaves the queue; all three copies of A stay in order.
        assertEquals("AAA", savedQueue(app));
    }
}
