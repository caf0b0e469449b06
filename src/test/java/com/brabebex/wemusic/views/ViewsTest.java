/*
 * Checks custom views from the app, com.view and com.dalmetec by building them in a MusicActivity
 * and inspecting measurements, colours, rotation, drawn pixels and state. NATIVE graphics mode
 * makes drawing real, so frame can render a view into a bitmap and accent can count its pixels in
 * the accent colour. The star and badge checks depend on those pixels. The animation tests pause
 * ShadowChoreographer so frames follow the Host.idle calls.
 */
package com.brabebex.wemusic.views;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.*;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.helper.ItemMarginHelper;
import com.brabebex.wemusic.model.DownloadBadgeActionProvider;
import com.brabebex.wemusic.ui.activities.DownloadActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.views.BreadCrumbLayout.Crumb;
import com.dalmetec.StarLevelLayoutView;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.view.StarView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Views the app puts in layouts and menus (its own, com.view's and com.dalmetec's). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private static Activity activity() {
        Host.start();
        // Each test gets a fresh main screen, which serves as the context and the window for the
        // views it builds.
        return Robolectric.buildActivity(MusicActivity.class).setup().get();
    }

    @Test
    public void breadCrumbsFollowPathsHistoryAndSavedState() {
        Activity activity = activity();
        BreadCrumbLayout bar = new BreadCrumbLayout(activity);
        // /music/rock gives three crumbs, root, music and rock, with the last one active at index
        // 2.
        bar.navigateTo(new Crumb(new File("/music/rock")), false);
        assertCrumbs(bar, 2, "root", "music", "rock");
        bar.getCrumb(1).setScrollPos(42);
        // Going to an ancestor only moves the active index to 1; the deeper rock crumb stays.
        bar.navigateTo(new Crumb(new File("/music")), false);
        assertCrumbs(bar, 1, "root", "music", "rock");
        // Going to a sibling replaces rock with jazz, and the scroll position 42 on the kept music
        // crumb survives.
        bar.navigateTo(new Crumb(new File("/music/jazz")), false);
        assertCrumbs(bar, 2, "root", "music", "jazz");
        assertEquals(42, bar.getCrumb(1).getScrollPos());

        int[] clicked = {-1};
        // Records the index only when the tapped crumb is the root file, else -2.
        bar.setCallback((crumb, index) -> clicked[0] = crumb.getFile().equals(new File("/")) ? index : -2);
        ((LinearLayout) bar.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, clicked[0]);

        Crumb first = bar.getCrumb(0), second = bar.getCrumb(1);
        // History is a stack: the last crumb added comes back first. popHistory returns true while
        // an entry remains after the pop and false when the pop empties it, and getLastCrumb then
        // gives null.
        bar.addToHistory(first);
        bar.addToHistory(second);
        assertSame(second, bar.getLastCrumb());
        assertTrue(bar.popHistory());
        assertSame(first, bar.getLastCrumb());
        assertFalse(bar.popHistory());
        assertNull(bar.getLastCrumb());

        bar.setVisibility(View.INVISIBLE);
        // The state goes through a real Parcel: written, rewound to 0, then read back through
        // CREATOR. Crumbs, active index, scroll position and visibility all come back.
        Parcel parcel = Parcel.obtain();
        bar.getStateWrapper().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BreadCrumbLayout restored = new BreadCrumbLayout(activity);
        restored.restoreState(BreadCrumbLayout.SavedStateWrapper.CREATOR.createFromParcel(parcel));
        assertCrumbs(restored, 2, "root", "music", "jazz");
        assertEquals(42, restored.getCrumb(1).getScrollPos());
        assertEquals(View.INVISIBLE, restored.getVisibility());
    }

    /** Labels; the active one in the primary text colour, the others secondary; arrows only between crumbs. */
    private static void assertCrumbs(BreadCrumbLayout bar, int active, String... names) {
        assertEquals(names.length, bar.getCrumbCount());
        assertEquals(active, bar.getActiveIndex());
        int primary = ThemeStore.textColorPrimary(bar.getContext()), secondary = ThemeStore.textColorSecondary(bar.getContext());
        for (int i = 0; i < names.length; i++) {
            // The crumb strip is the bar's first child; in each crumb the label is child 0 and the
            // arrow child 1.
            LinearLayout crumb = (LinearLayout) ((LinearLayout) bar.getChildAt(0)).getChildAt(i);
            TextView label = (TextView) crumb.getChildAt(0);
            assertEquals(names[i], label.getText().toString());
            assertEquals(i == active ? primary : secondary, label.getCurrentTextColor());
            // For three crumbs the arrows show at 0 and 1 and are gone at 2, the last.
            assertEquals(i < names.length - 1 ? View.VISIBLE : View.GONE, crumb.getChildAt(1).getVisibility());
        }
    }

    @Test
    public void smallViewsSquareTintSpinScrollAndSpaceRows() {
        Activity activity = activity();
        HeightFitSquareLayout square = new HeightFitSquareLayout(activity);
        // At most 500 wide and exactly 120 tall: the layout takes the height as its width, 120.
        square.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(120, square.getMeasuredWidth());

        int grey = activity.getResources().getColor(R.color.md_grey_700);
        // IconImageView tints itself with md_grey_700 in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(grey, PorterDuff.Mode.SRC_IN), new IconImageView(activity).getColorFilter());

        LoadingProgressBar spinner = new LoadingProgressBar(activity, null);
        activity.addContentView(spinner, new LayoutParams(48, 48));
        // With the choreographer paused, 300 ms of idle turns the visible spinner to some angle
        // between 0 and 360.
        ShadowChoreographer.setPaused(true);
        spinner.setVisibility(View.VISIBLE);
        Host.idle(300);
        float turned = spinner.getRotation();
        assertTrue(turned > 0 && turned < 360);
        spinner.setVisibility(View.INVISIBLE);
        Host.idle(300);
        // Once hidden, further idle leaves the rotation where it was.
        assertEquals(turned, spinner.getRotation(), 0f);

        // MarqueeText is focused as soon as it is created.
        assertTrue(new MarqueeText(activity).isFocused());

        int margin = activity.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
        // Margins by position in a row of 3: the first has the default margin on the left, the
        // middle none, the last on the right.
        int[][] margins = {{margin, 0}, {0, 0}, {0, margin}};
        for (int index = 0; index < 3; index++) {
            MarginLayoutParams params = new MarginLayoutParams(10, 10);
            ItemMarginHelper.applyItemMargin(activity, params, ItemMarginHelper.getItemPosition(index, 3));
            assertEquals(margins[index][0], params.leftMargin);
            assertEquals(margins[index][1], params.rightMargin);
        }
    }

    @Test
    public void starsFallWhileAnimatingAndRatingsLightTheFirstStars() {
        Activity activity = activity();
        ShadowChoreographer.setPaused(true);
        StarView sky = new StarView(activity);
        activity.addContentView(sky, new LayoutParams(300, 600));
        Host.idle(20);
        // The sky starts animating once attached to the window.
        assertTrue(sky.isAnimating());
        sky.addStars(30);
        assertEquals(30, sky.getStarNums());
        // Frames 200 ms apart differ while it animates and match once it has stopped.
        Bitmap before = frame(sky);
        Host.idle(200);
        assertFalse(before.sameAs(frame(sky)));
        sky.stop();
        assertFalse(sky.isAnimating());
        before = frame(sky);
        Host.idle(200);
        assertTrue(before.sameAs(frame(sky)));
        sky.addStars(80);
        sky.addStars(5);
        // Stars add up: 30 + 80 + 5 = 110.
        assertEquals(110, sky.getStarNums());

        StarLevelLayoutView stars = new StarLevelLayoutView(activity);
        // The lit colour is the fill of recom_star_sel.
        int lit = ((GradientDrawable) activity.getDrawable(com.dalmetec.R.drawable.recom_star_sel)).getColor().getDefaultColor();
        // Pairs of rating and lit count: 3 lights 3, twice, so a repeated rating doesn't add
        // stars; 0 and 7 both light all 5; there are always 5 children.
        for (int[] rating : new int[][]{{3, 3}, {3, 3}, {0, 5}, {7, 5}}) {
            stars.setRating(rating[0]);
            assertEquals(5, stars.getChildCount());
            for (int i = 0; i < 5; i++) {
                GradientDrawable star = (GradientDrawable) ((ImageView) stars.getChildAt(i)).getDrawable();
                assertEquals(i < rating[1], star.getColor().getDefaultColor() == lit);
            }
        }
    }

    @Test
    public void downloadButtonShowsCountAndTapClearsItAndOpensDownloads() {
        Activity main = activity();
        MenuBuilder menu = new MenuBuilder(main);
        main.getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_downloads);
        DownloadBadgeActionProvider provider = (DownloadBadgeActionProvider) MenuItemCompat.getActionProvider(item);
        View button = item.getActionView();
        // Added at action-bar height so the button is laid out and can be drawn.
        int size = main.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        main.addContentView(button, new LayoutParams(size, size));
        Host.idle(100);
        // No accent pixels at a count of 0; counts of 3 and 12 both draw some.
        assertEquals(0, accent(button));
        provider.setBadgeNumber(3);
        assertTrue(accent(button) > 0);
        provider.setBadgeNumber(12);
        assertTrue(accent(button) > 0);

        // The click is handled and clears the badge at once; after idling, it has started
        // DownloadActivity.
        assertTrue(button.performClick());
        assertEquals(0, accent(button));
        Host.idle(100);
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap frame(View view) {
        // The view must be laid out first, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels of the badge colour. */
    private static int accent(View view) {
        Bitmap bitmap = frame(view);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts exact matches only, so pixels blended at the badge's edges are left out.
                if (bitmap.getPixel(x, y) == view.getResources().getColor(R.color.colorAccent)) {
                    count++;
                }
            }
        }
        return count;
    }
}
