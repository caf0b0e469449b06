package com.brabebex.wemusic.views;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.appthemehelper.util.ATHUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static Activity activity() {
        Host.start();
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void breadCrumbsFollowPathsHistoryAndSavedState() {
        Activity activity = activity();
        BreadCrumbLayout bar = new BreadCrumbLayout(activity);
        bar.navigateTo(new BreadCrumbLayout.Crumb(new File("/music/rock")), false);
        assertCrumbs(bar, 2, "root", "music", "rock");
        bar.getCrumb(1).setScrollPos(42);
        bar.navigateTo(new BreadCrumbLayout.Crumb(new File("/music")), false);
        assertCrumbs(bar, 1, "root", "music", "rock");
        bar.navigateTo(new BreadCrumbLayout.Crumb(new File("/music/jazz")), false);
        assertCrumbs(bar, 2, "root", "music", "jazz");
        assertEquals(42, bar.getCrumb(1).getScrollPos());

        final int[] clicked = {-1};
        bar.setCallback(new BreadCrumbLayout.OnCrumbClickListener() {
            public void onCrumbClick(BreadCrumbLayout.Crumb crumb, int index) {
                clicked[0] = index;
                assertEquals(new File("/"), crumb.getFile());
            }
        });
        ((LinearLayout) bar.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, clicked[0]);

        BreadCrumbLayout.Crumb first = bar.getCrumb(0), second = bar.getCrumb(1);
        bar.addToHistory(first);
        bar.addToHistory(second);
        assertSame(second, bar.getLastCrumb());
        assertTrue(bar.popHistory());
        assertSame(first, bar.getLastCrumb());
        assertFalse(bar.popHistory());
        assertNull(bar.getLastCrumb());

        bar.setVisibility(View.INVISIBLE);
        Parcel parcel = Parcel.obtain();
        bar.getStateWrapper().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BreadCrumbLayout restored = new BreadCrumbLayout(activity);
        restored.restoreState(BreadCrumbLayout.SavedStateWrapper.CREATOR.createFromParcel(parcel));
        assertCrumbs(restored, 2, "root", "music", "jazz");
        assertEquals(42, restored.getCrumb(1).getScrollPos());
        assertEquals(View.INVISIBLE, restored.getVisibility());
    }

    private static void assertCrumbs(BreadCrumbLayout bar, int active, String... names) {
        assertEquals(names.length, bar.getCrumbCount());
        assertEquals(active, bar.getActiveIndex());
        int primary = ThemeStore.textColorPrimary(bar.getContext()), secondary = ThemeStore.textColorSecondary(bar.getContext());
        assertNotEquals(primary, secondary);
        LinearLayout row = (LinearLayout) bar.getChildAt(0);
        for (int i = 0; i < names.length; i++) {
            LinearLayout crumb = (LinearLayout) row.getChildAt(i);
            TextView label = (TextView) crumb.getChildAt(0);
            assertEquals(names[i], label.getText().toString());
            assertEquals(i == active ? primary : secondary, label.getCurrentTextColor());
            assertEquals(i < names.length - 1 ? View.VISIBLE : View.GONE, crumb.getChildAt(1).getVisibility());
        }
    }

    @Test
    public void smallViewsSquareTintSpinAndScroll() {
        Activity activity = activity();
        HeightFitSquareLayout square = new HeightFitSquareLayout(activity);
        square.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(120, square.getMeasuredWidth());
        assertEquals(120, square.getMeasuredHeight());

        IconImageView icon = new IconImageView(activity);
        int iconColor = ATHUtil.resolveColor(activity, R.attr.iconColor);
        assertEquals(activity.getResources().getColor(R.color.md_grey_700), iconColor);
        assertEquals(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN), icon.getColorFilter());

        LoadingProgressBar spinner = new LoadingProgressBar(activity, null);
        activity.addContentView(spinner, new LinearLayout.LayoutParams(48, 48));
        ShadowChoreographer.setPaused(true);
        spinner.setVisibility(View.VISIBLE);
        Host.idle(300);
        float turned = spinner.getRotation();
        assertTrue(turned > 0 && turned < 360);
        spinner.setVisibility(View.INVISIBLE);
        Host.idle(300);
        assertEquals(turned, spinner.getRotation(), 0f);

        MarqueeText title = new MarqueeText(activity);
        Button other = new Button(activity);
        activity.addContentView(other, new LinearLayout.LayoutParams(10, 10));
        other.setFocusableInTouchMode(true);
        assertTrue(other.requestFocus());
        assertTrue(title.isFocused());
    }
}
