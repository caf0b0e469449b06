package com.brabebex.wemusic.helper;

import android.app.Application;
import android.view.ViewGroup;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemMarginHelperTest {

    /** A horizontal row: the first item gets a left margin, the last a right margin, the others none. */
    @Test
    public void outerItemsOfARowGetOuterMargins() {
        Application app = Host.start();
        int margin = app.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
        int[][] expected = {{margin, 0}, {0, 0}, {0, 0}, {0, margin}};
        for (int index = 0; index < 4; index++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(10, 10);
            ItemMarginHelper.applyItemMargin(app, params, ItemMarginHelper.getItemPosition(index, 4));
            assertEquals(expected[index][0], params.leftMargin);
            assertEquals(expected[index][1], params.rightMargin);
        }
        assertEquals(1, ItemMarginHelper.getItemPosition(0, 1));
    }
}
