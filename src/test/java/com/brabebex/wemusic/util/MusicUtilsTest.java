/*
 * Toggles a song in and out of the favourites playlist with MusicUtils and checks membership both
 * through isFavorite and by loading that playlist's songs.
 */
package com.brabebex.wemusic.util;

import android.app.Application;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.loader.PlaylistSongLoader;
import com.brabebex.wemusic.model.Song;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

    @Test
    public void toggleFavoriteAddsSongToFavoritesThenRemovesIt() throws Exception {
        Application app = Host.start();
        Song song = new Song();
        // Only id and title are set; the title is what the loaded playlist row must show.
        song.id = 7;
        song.title = "A";
        assertFalse(MusicUtils.isFavorite(app, song));
        MusicUtils.toggleFavorite(app, song);
        assertTrue(MusicUtils.isFavorite(app, song));
        assertEquals("A", PlaylistSongLoader.getSongsForPlaylist(app, MusicUtils.getFavoritesPlaylist(app).id).get(0).title);
        // A second toggle on the same song removes it again.
        MusicUtils.toggleFavorite(app, song);
        assertFalse(MusicUtils.isFavorite(app, song));
    }
}
