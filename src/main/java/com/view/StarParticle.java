/*
 * Creates one falling, spinning star with a random start position, fall speed, angle and spin, for
 * StarView to move and draw. Bitmaps are shared per drawable through a static cache.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.util.ScreenUtils;

import java.util.HashMap;

public class StarParticle {

    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    float x, y;
    float speed;
    float rotation;
    float rotationSpeed;
    Bitmap bitmap;
    int width, height;
    boolean frozen = false;

    static StarParticle create(float parentWidth, int drawableRes, Context context) {
        StarParticle p = new StarParticle();
        Bitmap tempBmp = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        p.width = tempBmp.getWidth();
        p.height = tempBmp.getHeight();
        p.x = (float) Math.random() * (parentWidth - p.width);
        // Fall speed is 80 to 160 dp converted to pixels; StarView multiplies it by elapsed
        // seconds, so the unit is pixels per second.
        p.speed = ScreenUtils.dp2px(context, 80.0F) + (float) Math.random() * ScreenUtils.dp2px(context, 80.0F);
        p.frozen = false;
        p.y = p.height + (float) Math.random() * ScreenUtils.getScreenHeight(context);
        // The start angle spans -90 to 90 degrees, and spin spans -45 to 45 degrees per second.
        p.rotation = (float) Math.random() * 180 - 90;
        p.rotationSpeed = (float) Math.random() * 90 - 45;

        // The resource is decoded on every call, but only the first particle for a resource stores
        // its bitmap; later ones reuse the cached one.
        if ((p.bitmap = bitmapCache.get(drawableRes)) == null) {
            p.bitmap = Bitmap.createScaledBitmap(tempBmp, p.width, p.height, true);
            bitmapCache.put(drawableRes, p.bitmap);
        }
        return p;
    }

}
