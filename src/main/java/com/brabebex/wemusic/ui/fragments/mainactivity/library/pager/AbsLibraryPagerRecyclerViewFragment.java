/*
 * Base pager fragment that inflates a layout holding a RecyclerView and an empty-state TextView,
 * binds them with ButterKnife, and wires in a layout manager and adapter that a subclass supplies.
 * onViewCreated creates the layout manager, then the adapter, then attaches both to the list. An
 * adapter observer keeps the empty text in step with the item count. While its view exists, the
 * fragment is registered as an app-bar offset listener on the parent library fragment and adjusts
 * its bottom padding as the bar scrolls.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baymax.util.ToastUtil;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.util.FastScrollUtils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public abstract class AbsLibraryPagerRecyclerViewFragment<A extends RecyclerView.Adapter, LM extends RecyclerView.LayoutManager> extends LibraryPagerFragment implements AppBarLayout.OnOffsetChangedListener{

    public static final String TAG = AbsLibraryPagerRecyclerViewFragment.class.getSimpleName();
    @BindView(R.id.container)
    View container;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(android.R.id.empty)
    public TextView empty;
    /**
     * Both are created anew in each onViewCreated. getAdapter returns null until the first view is
     * made.
     */
    private LM layoutManager;
    private A adapter;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=null;
        try {
            // Any Throwable from inflating or binding is caught, which leaves view null and
            // unbinder unset.
            view = inflater.inflate(getLayoutRes(), container, false);
            unbinder = ButterKnife.bind(this, view);
        }catch (Throwable e){
            e.printStackTrace();
            // Inflation fails when no WebView implementation is installed
            if (e.getMessage() != null) {
                if (e.getMessage().contains("WebView")) {
                    ToastUtil.show(MusicApp.appContext, "Please install webview");
                }
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getLibraryFragment returns null when the parent is not a LibraryFragment, so the
        // listener is only added under one. onDestroyView removes it under the same condition.
        if(getLibraryFragment()!=null) {
            getLibraryFragment().addOffsetListener(this);
        }
        // setupRecyclerView attaches layoutManager and adapter, so both must be created before it
        // runs.
        initLayoutManager();
        initAdapter();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Fast-scroll styling applies only when the inflated layout provides a
        // FastScrollRecyclerView.
        if (recyclerView instanceof FastScrollRecyclerView) {
            FastScrollUtils.applyFastScroll(getActivity(), (FastScrollRecyclerView) recyclerView, ContextCompat.getColor(MusicApp.appContext, R.color.colorAccent));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getLibraryFragment()!=null) {
            getLibraryFragment().removeOffsetListener(this);
        }
        // Null when inflating the view failed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initAdapter() {
        adapter=createAdapter();
        if(adapter!=null) {
            // Only onChanged is overridden, so the empty view refreshes on whole-set changes such
            // as notifyDataSetChanged and not on ranged inserts or removals.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyView();
                }
            });
        }
    }

    private void initLayoutManager() {
        layoutManager=createLayoutManager();
    }
    protected abstract LM createLayoutManager();

    protected abstract A createAdapter();

    protected A getAdapter() {
        return adapter;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Bottom padding is the scroll range plus the offset, which is zero or negative. Example:
        // a range of 200 and an offset of -50 give 150 px.
        container.setPadding(
                container.getPaddingLeft(),
                container.getPaddingTop(),
                container.getPaddingRight(),
                getLibraryFragment().getAppBarScrollRange() + verticalOffset);
    }

    private void updateEmptyView() {
        if (empty != null) {
            empty.setText(getEmptyTextRes());
            // The empty view is shown when there is no adapter or it has zero items, and hidden
            // otherwise.
            empty.setVisibility(adapter == null || adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Subclasses override this to give empty text for their own list.
     */
    protected int getEmptyTextRes(){
        return R.string.empty;
    }

    protected int getLayoutRes() {
        return R.layout.fragment_main_activity_recycler_view;
    }
}
