/*
 * Checks artist image handling: saving a picked image as an artist's custom image, with its file,
 * flag and signature; choosing the largest image URL from a parsed artist response; and
 * BitmapUtils' scaling and sample-size arithmetic. Only the first test starts the app, copying a
 * drawable from the source tree into the cache folder to act as the picked image. The other two
 * call static helpers directly.
 */
package com.brabebex.wemusic.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.model.Artist;
import com.brabebex.wemusic.model.LastFmArtist;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brabebex.wemusic.Host.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArtistImageTest {

    @Test
    public void customImageIsSavedFlaggedSignedAndReset() throws Exception {
        Application app = Host.start();
        File picked = new File(app.getCacheDir(), "picked.png");
        // A relative path, so the test must run from the module folder; Files.copy also fails if
        // the target already exists.
        Files.copy(new File("src/main/res/drawable-xhdpi/q4.png").toPath(), picked.toPath());
        Artist artist = new Artist(7, "Abba");
        ArtistImageStore store = ArtistImageStore.getInstance(app);
        ArtistSignatureStore signatures = ArtistSignatureStore.getInstance(app);
        // The key before any save; saving finishes asynchronously, and a change in this key is
        // what marks it done.
        Object unsigned = signatures.getSignatureKey("Abba");
        File file = ArtistImageStore.getImageFile(artist);
        // The id and name are joined between '#' signs: id 7 and name Abba give #7#Abba.jpeg in
        // custom_artist_images.
        assertEquals(new File(app.getFilesDir(), "custom_artist_images/#7#Abba.jpeg"), file);

        store.saveCustomImage(artist, Uri.fromFile(picked));
        waitFor(() -> !unsigned.equals(signatures.getSignatureKey("Abba")));
        assertTrue(store.hasCustomImage(artist));
        assertTrue(file.length() > 0);

        store.resetCustomImage(artist);
        // Reset deletes the file asynchronously, so the flag is checked only once the file is
        // gone.
        waitFor(() -> !file.exists());
        assertFalse(store.hasCustomImage(artist));

        // a name no file can take: the failure is told, nothing is flagged
        Artist slashed = new Artist(8, "AC/DC");
        store.saveCustomImage(slashed, Uri.fromFile(picked));
        // The failure shows up as a toast naming FileNotFoundException; String.valueOf turns a
        // missing toast into "null" so the wait keeps going instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("FileNotFoundException"));
        assertFalse(store.hasCustomImage(slashed));
    }

    @Test
    public void largestLastFmImageIsPicked() {
        // The ExtraLarge entry beats large, small and an entry with no size.
        assertEquals("xl", largest("[{'#text':'s','size':'small'},{'#text':'xl','size':'ExtraLarge'},{'#text':'l','size':'large'},{'#text':'n'}]"));
        // An unranked size such as huge loses even to an entry with no size.
        assertEquals("n", largest("[{'#text':'h','size':'huge'},{'#text':'n'}]"));
        // An empty size on the only entry gives null.
        assertNull(largest("[{'#text':'h','size':''}]"));
    }

    @Test
    public void bitmapsScaleToShorterSideAndSampleByPowersOfTwo() {
        // Aspect is kept and the shorter side becomes the target: 1000x2000 to 300 gives 300x600,
        // and 2000x1000 gives 600x300.
        Bitmap tall = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        assertEquals("300x600", size(BitmapUtils.scaleBitmap(tall, 300)));
        assertEquals("600x300", size(BitmapUtils.scaleBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 300)));
        // When the shorter side already equals the target, the same Bitmap object comes back.
        assertSame(tall, BitmapUtils.scaleBitmap(tall, 1000));
        // Powers of two: for 4000x3000 to 300, a factor of 8 keeps 3000/8 = 375 at or above 300,
        // while 16 would give 187. For 1000x1000 to 600 even halving falls below, so the answer is
        // 1.
        assertEquals(8, BitmapUtils.calculateInSampleSize(4000, 3000, 300));
        assertEquals(1, BitmapUtils.calculateInSampleSize(1000, 1000, 600));
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static String largest(String images) {
        // Gson's fromJson accepts single quotes; the list is wrapped as artist.image to match
        // LastFmArtist's shape.
        LastFmArtist lastFm = new Gson().fromJson("{'artist':{'image':" + images + "}}", LastFmArtist.class);
        return ArtistImageUtils.getLargestImageUrl(lastFm.artist.image);
    }
}
