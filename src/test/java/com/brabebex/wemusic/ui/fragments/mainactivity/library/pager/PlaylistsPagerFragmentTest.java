/*
 * Tests the library's Playlists tab. It lists the smart playlists first, then user playlists
 * sorted by name. Each smart playlist queues songs by its own rule, and long-press selection can
 * delete user playlists. The setup, main-screen and queue helpers come from
 * PlaybackControllerTest. titles() and input() read what the list and the create dialog show.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.service.MusicService;
import com.brabebex.wemusic.standin.AndroidHost;
import com.brabebex.wemusic.ui.fragments.download.DownloadFragment;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.LibraryFragment;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.brabebex.wemusic.Host.until;
import static com.brabebex.wemusic.helper.PlaybackControllerTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsPagerFragmentTest {
    private Application app;
    private MusicService service;

    @Before
    public void start() throws Exception {
        app = Host.start();
        AndroidHost.grantStorage();
        service = AndroidHost.bindServices();
    }

    /**
     * Each title ends with '|', so "A|B|" means two rows. Only children that are currently laid
     * out are read.
     */
    public static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append('|');
        }
        return titles.toString();
    }

    /**
     * The search is depth-first and returns the first EditText under the view, or null if there is
     * none.
     */
    public static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabListsSmartPlaylistsThenUsersAndNewPlaylistJoins() throws Exception {
        PlaylistRepository.createPlaylist(app, "Road");
        LibraryFragment library = mainScreen(2);
        final RecyclerView list = list(library, PlaylistsPagerFragment.class);
        // The four smart playlists always come first, in a fixed order.
        assertEquals("Local songs|Last added|My top tracks|History|Road|", titles(list));
        ((Toolbar) library.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_new_playlist, 0);
        Host.idle(500);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) library.getChildFragmentManager().findFragmentByTag("CREATE_PLAYLIST")).getDialog();
        input(dialog.getWindow().getDecorView()).setText("Chill");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // User playlists are sorted by name, so "Chill" comes before "Road".
        until(() -> titles(list).equals("Local songs|Last added|My top tracks|History|Chill|Road|"));
    }

    @Test
    public void smartPlaylistsPlayWhatTheirNamesSay() throws Exception {
        download(app, 1, "A");
        download(app, 2, "B");
        download(app, 3, "C");
        long now = System.currentTimeMillis();
        String[] byAge = {"C", "A", "B"};
        for (int i = 0; i < 3; i++) {
            // Ages are set by file time: C now, A one minute ago, B two minutes ago, which gives
            // Last added the order C, A, B.
            new File(app.getExternalFilesDir(null), byAge[i] + ".mp3").setLastModified(now - i * 60000L);
        }
        LibraryFragment library = mainScreen(1);
        row(list(library, DownloadFragment.class), "A").performClick();
        Host.idle(1000);
        // Each action is followed by a one-second idle so the play is recorded before the next
        // action.
        for (String action : new String[]{MusicService.ACTION_SKIP, MusicService.ACTION_REWIND, MusicService.ACTION_SKIP, MusicService.ACTION_SKIP}) {
            service.handleAction(action);
            Host.idle(1000);
        }
        ((TabLayout) library.getView().findViewById(R.id.lib_tab)).getTabAt(2).select();
        Host.idle(1000);
        RecyclerView list = list(library, PlaylistsPagerFragment.class);
        // Played: A, B, A, B, C; each playlist played adds one play of its first song
        String[][] expected = {{"My top tracks", "BAC"}, {"History", "BCA"}, {"Local songs", "ABC"}, {"Last added", "CAB"}};
        for (final String[] playlist : expected) {
            row(list, playlist[0]).performClick();
            // savedQueue joins the titles of the persisted queue, so "BAC" means that queue order.
            until(() -> savedQueue(app).equals(playlist[1]));
        }
    }

    @Test
    public void longPressStartsContextualBarWhoseDeleteRemovesSelectedUserPlaylists() throws Exception {
        for (String name : new String[]{"P1", "P2", "P3"}) {
            PlaylistRepository.createPlaylist(app, name);
        }
        LibraryFragment library = mainScreen(2);
        final RecyclerView list = list(library, PlaylistsPagerFragment.class);
        for (String name : new String[]{"P1", "P2", "History"}) {
            if (name.equals("P1")) {
                // A long press on P1 starts selection mode. The later taps add P2 and History,
                // which makes the count 3.
                row(list, name).performLongClick();
            } else {
                row(list, name).performClick();
            }
            Host.idle(100);
        }
        Toolbar cab = library.getActivity().findViewById(R.id.cab_stub);
        assertEquals("3 selected", cab.getTitle().toString());
        cab.getMenu().performIdentifierAction(R.id.action_delete_playlist, 0);
        // History stays in the list and P3 was never selected, so only P1 and P2 are deleted.
        // Afterwards the contextual bar is hidden.
        until(() -> titles(list).equals("Local songs|Last added|My top tracks|History|P3|"));
        assertEquals(View.GONE, cab.getVisibility());
    }
}
