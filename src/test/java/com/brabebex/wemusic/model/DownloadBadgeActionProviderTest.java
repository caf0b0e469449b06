package com.brabebex.wemusic.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.ui.activities.DownloadActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadBadgeActionProviderTest {

    @Test
    public void menuButtonShowsCountAndTapClearsItAndOpensDownloads() {
        Host.start();
        MusicActivity main = Robolectric.buildActivity(MusicActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(main);
        main.getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_downloads);
        DownloadBadgeActionProvider provider = (DownloadBadgeActionProvider) MenuItemCompat.getActionProvider(item);
        View button = item.getActionView();
        int size = main.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        main.addContentView(button, new ViewGroup.LayoutParams(size, size));
        Host.idle(100);
        assertEquals(0, accentPixels(button));

        provider.setBadgeNumber(3);
        assertTrue(accentPixels(button) > 0);
        provider.setBadgeNumber(12);
        assertTrue(accentPixels(button) > 0);

        assertTrue(button.performClick());
        assertEquals(0, accentPixels(button));
        Host.idle(100);
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static int accentPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int accent = ContextCompat.getColor(view.getContext(), R.color.colorAccent), count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == accent) count++;
            }
        }
        return count;
    }
}
