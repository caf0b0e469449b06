package com.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import com.brabebex.wemusic.Host;
import com.dalmetec.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarViewTest {

    @Test
    public void starsFallWhileAnimatingAndHoldWhenStopped() {
        Host.start();
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarView sky = new StarView(activity);
        activity.addContentView(sky, new ViewGroup.LayoutParams(300, 600));
        Host.idle(20);
        assertTrue(sky.isAnimating());
        sky.addStars(30);
        assertEquals(30, sky.getStarNums());
        assertSame(StarParticle.create(300, R.drawable.q4, activity).bitmap, StarParticle.create(300, R.drawable.q4, activity).bitmap);

        Bitmap before = frame(sky);
        Host.idle(200);
        assertFalse(before.sameAs(frame(sky)));

        sky.stop();
        assertFalse(sky.isAnimating());
        before = frame(sky);
        Host.idle(200);
        assertTrue(before.sameAs(frame(sky)));

        sky.start();
        assertTrue(sky.isAnimating());
        sky.addStars(80);
        sky.addStars(5);
        assertEquals(110, sky.getStarNums());
        sky.release();
        assertFalse(sky.isAnimating());
    }

    private static Bitmap frame(StarView sky) {
        Bitmap bitmap = Bitmap.createBitmap(sky.getWidth(), sky.getHeight(), Bitmap.Config.ARGB_8888);
        sky.draw(new Canvas(bitmap));
        return bitmap;
    }
}
