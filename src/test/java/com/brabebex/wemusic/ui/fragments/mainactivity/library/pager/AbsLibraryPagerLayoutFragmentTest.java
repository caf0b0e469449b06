/*
 * Checks how AbsLibraryPagerLayoutFragment picks columns, item layout and grid padding from
 * portrait and landscape column counts. Tab is a minimal subclass that supplies the counts and a
 * GridLayoutManager, and show() attaches it synchronously to a fresh activity. One column gives
 * the list layout, while more columns give a grid with 2 dp padding.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.brabebex.wemusic.Host;
import com.brabebex.wemusic.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbsLibraryPagerLayoutFragmentTest {

    /**
     * Tab supplies only column counts and a GridLayoutManager. The adapter is null because only
     * layout choices are checked.
     */
    public static class Tab extends AbsLibraryPagerLayoutFragment<RecyclerView.Adapter, GridLayoutManager> {
        private final int portrait, landscape;

        Tab(int portrait, int landscape) {
            this.portrait = portrait;
            this.landscape = landscape;
        }

        protected GridLayoutManager createLayoutManager() {
            // activity comes from the base class and is only set once the fragment is attached, so
            // this runs after attach.
            return new GridLayoutManager(activity, getColumnCount());
        }

        protected RecyclerView.Adapter createAdapter() {
            return null;
        }

        protected int getPortraitColumnCount() {
            return portrait;
        }

        protected int getLandscapeColumnCount() {
            return landscape;
        }
    }

    @Test
    public void columnsAboveTheDefaultMakeAPaddedGrid() {
        Host.start();
        // In portrait, the counts 2 and 4 give 2 columns.
        Tab grid = new Tab(2, 4);
        grid.setLayoutType(R.layout.item_grid);
        show(grid);
        assertEquals(2, grid.getColumnCount());
        assertEquals(R.layout.item_grid, grid.getItemLayoutRes());
        // The grid padding is 2 dp turned into pixels and truncated by the int cast, so a density
        // of 1.0 gives 2 px.
        assertEquals((int) (2 * grid.getResources().getDisplayMetrics().density), grid.getRecyclerView().getPaddingTop());
        grid.setLayoutType(R.layout.item_list);
        // Switching back to the list layout removes the padding at once.
        assertEquals(0, grid.getRecyclerView().getPaddingLeft());
        // In portrait, Tab(1, 4) has one column, so it falls back to the list layout.
        assertEquals(R.layout.item_list, show(new Tab(1, 4)).getItemLayoutRes());

        // The "+land" qualifier makes later fragments use the landscape count, so 3 columns give
        // the grid layout.
        RuntimeEnvironment.setQualifiers("+land");
        Tab land = show(new Tab(1, 3));
        assertEquals(3, land.getColumnCount());
        assertEquals(R.layout.item_grid, land.getItemLayoutRes());
    }

    private static Tab show(Tab tab) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow creates the view before returning, so the assertions can read it without
        // idling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }
}
