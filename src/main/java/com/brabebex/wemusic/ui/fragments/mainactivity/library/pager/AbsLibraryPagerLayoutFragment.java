/*
 * Adds orientation-dependent column counts and grid or list padding to the recycler-view pager
 * fragment. Subclasses supply portrait and landscape column counts, and getColumnCount caches
 * whichever one matches the orientation at the time of its first call. getItemLayoutRes picks the
 * grid item layout only when that count exceeds the resource default for the orientation. The
 * layout type stored by setLayoutType drives the padding, which is applied at once if the view
 * exists and again in onViewCreated.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.util.AppUtils;

public abstract class AbsLibraryPagerLayoutFragment<A extends RecyclerView.Adapter, LM extends RecyclerView.LayoutManager> extends AbsLibraryPagerRecyclerViewFragment<A, LM> {

    private int columnCount;

    private int layoutType;

    // Resolved once for the current orientation and cached afterwards
    public final int getColumnCount(){
        // Zero means not yet resolved, so a subclass that returns zero gets asked again on every
        // call.
        if (columnCount == 0) {
            if (isLandscape()) {
                columnCount=getLandscapeColumnCount();
            } else {
                columnCount=getPortraitColumnCount();
            }
        }
        return columnCount;
    }

    protected int getItemLayoutRes() {
        // Example: with a default of 1 column and a column count of 2, item_grid is used; a count
        // of 1 gives item_list.
        return getColumnCount() > getDefaultColumns() ? R.layout.item_grid : R.layout.item_list;
    }

    final protected void setLayoutType(int layoutType) {
        this.layoutType=layoutType;
        RecyclerView recyclerView=getRecyclerView();
        // Before the view is bound the recycler view is null, so only the field is stored and
        // onViewCreated applies the padding later.
        if (recyclerView != null) {
            applyPadding(recyclerView, layoutType);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPadding(getRecyclerView(),layoutType);
    }

    protected void applyPadding(RecyclerView recyclerView,int layoutType){
        int padding = 0;
        if (layoutType == R.layout.item_grid) {
            // This is 2dp in pixels, so a density of 3.0 gives 6 px on each side. Any other layout
            // type resets the padding to 0.
            padding = (int) (2 * getResources().getDisplayMetrics().density);
        }
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    protected int getDefaultColumns(){
        return isLandscape() ?
                getActivity().getResources().getInteger(R.integer.default_list_columns_land)
                : getActivity().getResources().getInteger(R.integer.default_list_columns);
    }

    protected final boolean isLandscape() {
        return AppUtils.isLandscape(getResources());
    }

    protected abstract int getPortraitColumnCount();

    protected abstract int getLandscapeColumnCount();
}
