/*
 * Hosts the main library screen: a toolbar, a collapsible app bar and a three-tab pager whose
 * second tab carries a badge counting new downloads. onCreateView binds the views, and
 * onViewCreated builds the toolbar and pager, registers badgeUpdater with SongDownloader and
 * starts a first count; onDestroyView undoes these. The badge count is read on a background thread
 * and applied on the main thread. Selecting the second tab hides the badge and marks downloads as
 * read. The fragment also owns the single contextual action bar for its children, and a back press
 * closes that bar first.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.display.DisplayUtils;
import com.kabouzeid.appthemehelper.common.ATHToolbarActivity;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.adapter.LibraryPagerAdapter;
import com.brabebex.wemusic.cab.CabStarter;
import com.brabebex.wemusic.dialogs.CreatePlaylistDialog;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.ui.fragments.mainactivity.BaseMainFragment;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.FeatureFlags;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.util.SongDownloader;
import com.rating.RatingActivity;
import com.dalmetec.AdManager;
import com.dalmetec.RecommendTracker;

import q.rorbin.badgeview.QBadgeView;

public class LibraryFragment extends BaseMainFragment implements ViewPager.OnPageChangeListener, CabStarter,
        MusicActivity.BackPressListener {
    public static final String TAG = LibraryFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lib_appbar)
    AppBarLayout appbar;
    @BindView(R.id.lib_pager)
    ViewPager pager;
    @BindView(R.id.lib_tab)
    TabLayout tabLayout;

    private LibraryPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private com.afollestad.materialcab.MaterialCab cab;
    private q.rorbin.badgeview.Badge badge;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        // The Unbinder is kept so that onDestroyView can clear the four bound view fields; until
        // then they refer to this inflated view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before unbind, because unbind sets pager to null.
        pager.removeOnPageChangeListener(this);
        unbinder.unbind();
        // Stops SongDownloader from calling badgeUpdater after the view is gone; a run that is
        // already queued is still guarded by the isAdded and tabLayout checks.
        SongDownloader.removeListener(badgeUpdater);
        // The badge is bound to the old tab view; a new view gets a new one.
        badge = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews here is the empty base method; the drawer and navigation are set up on the
        // activity before the toolbar is handed to it.
        initViews(view);
        getMusicActivity().initDrawer();
        getMusicActivity().initNavigation();
        setupToolbar();
        setupViewPager();
        // Registered only after the pager and tabs exist, because each run reads the second tab
        // view from tabLayout.
        SongDownloader.addListener(badgeUpdater);
        // The first count is posted to the main-thread queue rather than run inline, so it starts
        // after onViewCreated returns.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if (badgeUpdater != null) {
                    badgeUpdater.run();
                }
            }
        });
    }

    // Counts new downloads in the background and shows them as a badge on the second tab.
    Runnable badgeUpdater = new Runnable() {
        @Override
        public void run() {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked on the worker thread so that no database read happens once the
                        // fragment is detached or its views are unbound.
                        if (!isAdded() || tabLayout == null) {
                            return;
                        }

                        // The read uses the application context, which outlives this fragment.
                        final int newCount = DownloadDao.countNewDownloads(MusicApp.appContext);
                        MusicUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread, because the view may have been
                                // destroyed between the background count and this callback,
                                // leaving tabLayout null.
                                if (tabLayout != null) {
                                    try {
                                        // TabLayout's first child holds the tab views, so child 1
                                        // there is the second (downloads) tab; any failure in this
                                        // lookup or in the badge is printed and ignored.
                                        updateBadge(newCount, ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1));
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Errors from the count are printed and dropped, so the badge stays as it
                        // was.
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * A badge is created only when none exists and a tab view is given. When a badge exists and
     * the count is 0 or less, that badge is hidden and dropped, so the next
     * positive count builds a new one. Passing a null view with no badge does nothing.
     */
    private void updateBadge(int newCount, View tabView) {
        if (badge != null) {
            if (newCount > 0) {
                badge.setBadgeNumber(newCount);
            } else {
                badge.hide(true);
                badge = null;
            }
        } else {
            if (tabView != null) {
                badge = new QBadgeView(getContext())
                        .bindTarget(tabView);
                badge.setBadgeTextSize(12.0F, true);
                badge.setBadgeGravity(Gravity.TOP | Gravity.END);
                badge.setBadgeBackgroundColor(ContextCompat.getColor(MusicApp.appContext, R.color.colorAccent));
                badge.setBadgeTextColor(ContextCompat.getColor(MusicApp.appContext, R.color.white));
                badge.setBadgeNumber(newCount);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // pager is null before the view is bound and after onDestroyView; in that case no menu is
        // inflated.
        if (pager != null) {
            // The flag chooses between two menu resources; the block below relies on menu_main
            // having an item at index 0.
            if (FeatureFlags.isAnyEnabled() ) {
                inflater.inflate(R.menu.menu_main, menu);
            } else {
                inflater.inflate(R.menu.menu_main2, menu);
            }
            if (FeatureFlags.isAnyEnabled()) {
                // The first item's action view is replaced by a plain ImageView with 10 dp of
                // padding on every side; dpToPx returns a float, which the cast truncates.
                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding((int) DisplayUtils.dpToPx(getContext(), 10.0F),
                        (int) DisplayUtils.dpToPx(getContext(), 10.0F),
                        (int) DisplayUtils.dpToPx(getContext(), 10.0F),
                        (int) DisplayUtils.dpToPx(getContext(), 10.0F));
                imageView.setImageResource(AdManager.getInstance().getIconResource());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The source is reset to -1 before the recommendation dialog opens from
                        // this toolbar icon.
                        RecommendTracker.setSource(-1L);
                        AdManager.getInstance().showDialogRecommend(getActivity());
                    }
                });

                // Only an animated icon resource yields an AnimationDrawable, and it does not play
                // until start is called.
                if (imageView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) imageView.getDrawable()).start();
                }

                menu.getItem(0).setActionView(imageView);
            }

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Tints the inflated items to contrast with the toolbar's current background
                // color; this is skipped when the fragment has no activity.
                com.kabouzeid.appthemehelper.util.ToolbarContentTintHelper.handleOnCreateOptionsMenu(activity, toolbar, menu,
                        ATHToolbarActivity.getToolbarBackgroundColor(toolbar));
            }
        }
    }

    private void setupToolbar() {
        getActivity().setTitle(R.string.music_app_name);
        getMusicActivity().setToolbar(toolbar);
    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        pagerAdapter = new LibraryPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        tabLayout.setupWithViewPager(pager);
        // The three tab icons assume the adapter supplies at least three pages, since getTabAt
        // returns null past the end.
        tabLayout.getTabAt(0).setIcon(ContextCompat.getDrawable(MusicApp.getInstance(), R.drawable.ic_search_white_24dp));
        tabLayout.getTabAt(1).setIcon(ContextCompat.getDrawable(MusicApp.getInstance(), R.drawable.ic_file_download_white_24dp));
        tabLayout.getTabAt(2).setIcon(ContextCompat.getDrawable(MusicApp.getInstance(), R.drawable.ic_music_note_white_24dp));

        // Replaces the limit set above: with three pages, a limit of 3 keeps every page created,
        // so switching tabs never rebuilds a page.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        // A value of -1 means no tab was saved; the default tab is then used and written back, so
        // the next launch finds a saved value.
        int savedTab = CampaignTracker.getInstance(getActivity()).getSavedTab();
        if (savedTab == -1) {
            savedTab = CampaignTracker.getInstance(getActivity()).getDefaultTab();
        }
        pager.setCurrentItem(savedTab);
        CampaignTracker.getInstance(getActivity()).saveTab(savedTab);
        // Added after setCurrentItem, so restoring the tab does not reach onPageSelected.
        pager.addOnPageChangeListener(this);


    }

    /**
     * Required by OnPageChangeListener; scroll progress and scroll state are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection is persisted through context, the field set in onAttach.
        CampaignTracker.getInstance(context).saveTab(position);
        // Expanding the app bar on every switch keeps the tabs visible when the previous page had
        // scrolled it away.
        appbar.setExpanded(true, true);

        // Position 1 is the downloads tab: updateBadge(0, null) hides and drops any badge, and
        // marking all downloads as read makes the next count zero. Both run on every visit, even
        // when no badge is shown.
        if (position == 1) {
            updateBadge(0, null);

            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadDao.markAllAsRead(MusicApp.appContext);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public com.afollestad.materialcab.MaterialCab startCab(int menuRes,
            com.afollestad.materialcab.MaterialCab.Callback callback) {
        // Only one action bar exists at a time: an active one is finished before a new one
        // replaces the field.
        if (cab != null && cab.isActive()) {
            cab.finish();
        }
        // Inflated into the activity's cab_stub view with a white background and the given menu;
        // the caller's callback receives its events.
        cab = new com.afollestad.materialcab.MaterialCab(getMusicActivity(), R.id.cab_stub)
                .setMenu(menuRes)
                .setCloseDrawableRes(R.drawable.ic_close_black_24dp)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000))
                .start(callback);
        return cab;
    }

    /**
     * This and the next two methods use the bound appbar, so they work only between onCreateView
     * and onDestroyView.
     */
    public void addOffsetListener(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
        appbar.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    public void removeOffsetListener(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
        appbar.removeOnOffsetChangedListener(onOffsetChangedListener);
    }

    public int getAppBarScrollRange() {
        return appbar.getTotalScrollRange();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            com.kabouzeid.appthemehelper.util.ToolbarContentTintHelper.handleOnPrepareOptionsMenu(activity, toolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled while no view is bound.
        if (pager == null) return false;
        switch (item.getItemId()) {
            case R.id.action_new_playlist:
                CreatePlaylistDialog.create().show(getChildFragmentManager(), "CREATE_PLAYLIST");
                return true;
            case R.id.action_rating:
                // Started from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent ratingIntent = new Intent(MusicApp.appContext, RatingActivity.class);
                ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MusicApp.appContext.startActivity(ratingIntent);
                // After the launch, control falls through to the superclass result rather than
                // returning true.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // An open action bar consumes the back press; returning false lets the activity handle it.
        if (cab != null && cab.isActive()) {
            cab.finish();
            return true;
        }

        return false;
    }
}
