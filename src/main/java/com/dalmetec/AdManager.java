/*
 * Coordinates app recommendations through a lazily created singleton that owns a RecommendProvider
 * of candidates, an optional AdLoader and an action listener. init must run first: it stores the
 * application context that the prefs, fetcher and views rely on, and it seeds the provider from
 * the disk cache on the shared executor. showSmallRecommend overlays a small recommendation on an
 * activity. showDialogRecommend reads the cache off the main thread and then starts either a
 * recommendation dialog or an ad dialog. Both pick a weighted candidate and pass it through
 * checkShow, which counts shows per package in RecommendPrefs and drops used-up candidates from
 * the provider.
 */
package com.dalmetec;

import android.app.Activity;
import android.content.Context;

import com.activity.AdDialogActivity;
import com.activity.RecommendDialogActivity;
import com.dalmetec.bean.Recommend;
import com.dalmetec.bean.RecommendList;
import com.util.AppUtils;

public class AdManager {

    /**
     * Set by init, and read by RecommendPrefs, RecommendFetcher and SmallRecommend, so it must be
     * set before any of them runs.
     */
    public static Context appContext;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AdManager instance;

    private RecommendActionListener actionListener;

    private RecommendProvider provider = new RecommendProvider();

    private AdLoader loader;

    private AdManager() {

    }

    public static void init(Context context) {
        appContext = context;
        RecommendPrefs.init(context);
        // The cache is loaded off the calling thread. Until that finishes the provider stays empty
        // and pickRecommend returns null.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                RecommendList recommendCache = RecommendFetcher.loadCache();
                AppLog.debug("XX", "init getCache recommendList " + recommendCache);
                if (recommendCache != null) {
                    getInstance().getProvider().setRecommends(recommendCache.recommends);
                }
            }
        });
    }

    public RecommendProvider getProvider() {
        return provider;
    }

    public void setLoader(AdLoader loader) {
        this.loader = loader;
    }

    public AdLoader getLoader() {
        return loader;
    }

    public RecommendActionListener getActionListener() {
        return actionListener;
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when a small recommendation was added. It returns false for a null or
     * finishing activity, no candidate, a candidate rejected by checkShow, an already installed
     * package, or any exception.
     */
    public boolean showSmallRecommend(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                Recommend recommendBean = provider.pickRecommend();
                AppLog.debug("Recomm", "showSmallRecommend recommendBean " + recommendBean);
                // checkShow runs before the install check, so a show is counted for the candidate
                // even when its package turns out to be installed.
                if (recommendBean != null && checkShow(recommendBean)) {
                    if (!RecommendPrefs.isPackageInstalled(recommendBean.packageName)) {
                        AppLog.debug("Recomm", "showSmallRecommend show " + recommendBean);
                        SmallRecommend.create(activity)//
                                .bind(recommendBean)//
                                .show();
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolves the animated launcher drawable while tracking visits in prefs. A stored time of -1
     * skips any update. Otherwise the current time is stored, and when the previous time is
     * non-zero and more than 2 * 3600 * 1000 = 7,200,000 ms old, the icon count rises by one. Any
     * exception falls back to the animation-list drawable.
     */
    public int getIconResource() {
        int res = 0;
        long last = 0;
        try {
            last = RecommendPrefs.getIconTime();
            if (last == -1) {
                res = AppUtils.getAnimIcon();
            } else {
                RecommendPrefs.setIconTime(System.currentTimeMillis());
                if (last != 0 && System.currentTimeMillis() - last > 2 * 3600 * 1000) {
                    RecommendPrefs.setIconCount(RecommendPrefs.getIconCount() + 1);
                    res = AppUtils.getAnimIcon();
                } else {
                    res = AppUtils.getAnimIcon();
                }
            }
        } catch (Throwable e) {
            res = R.drawable.ad_animation_list;
        }
        return res;
    }

    /**
     * Returns true as soon as the work is queued; the dialog is chosen later on the main thread.
     * With no cache, the recommendation dialog starts with no item. A candidate that passes
     * checkShow and is not installed starts that dialog with the item. In every other case the ad
     * dialog opens only if a loader has been set.
     */
    public boolean showDialogRecommend(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            AppUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final RecommendList recommendCache = RecommendFetcher.loadCache();
                    // The cache is read on the executor, and the result is handed to the main
                    // handler, where the provider is queried and the activities are started.
                    AppUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug("Recomm",
                                    "showDialogReommend " + "cacheRecommon " + String.valueOf(recommendCache));
                            if (recommendCache == null) {
                                RecommendDialogActivity.start(activity, null);
                            } else {
                                Recommend recommendBean = provider.pickRecommend();
                                AppLog.debug("Recomm", "showDialogReommend recommendBean " + recommendBean);
                                if (recommendBean != null && checkShow(recommendBean)) {
                                    if (!RecommendPrefs.isPackageInstalled(recommendBean.packageName)) {
                                        RecommendDialogActivity.start(activity, recommendBean);
                                    } else if (getInstance().getLoader() != null) {
                                        AdDialogActivity.start(activity);
                                    }
                                } else {
                                    if (getInstance().getLoader() != null) {
                                        AdDialogActivity.start(activity);
                                    }
                                }
                            }
                        }
                    });
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Counts one show for the package and decides whether it may be shown. With the default limit
     * of 1, a stored count of 0 passes and becomes 1. That equals the limit, so the candidate is
     * removed from the provider after this show, and true is returned. A count already at the
     * limit, or a package whose clicks were disabled by openStore, removes the candidate and
     * returns false. A null bean only logs and returns false.
     */
    private boolean checkShow(Recommend recommendBean) {
        if (recommendBean == null) {
            AppLog.error("Recomm", "checkShow recommendBean == null");
        } else {
            int count = RecommendPrefs.getClickCount(recommendBean.packageName);
            if (count < RecommendPrefs.getShowCount() && RecommendPrefs.isClickable(recommendBean.packageName)) {
                count++;
                RecommendPrefs.setClickCount(recommendBean.packageName, count);
                if (count == RecommendPrefs.getShowCount()) {
                    provider.removeRecommend(recommendBean);
                }
                return true;
            } else {
                provider.removeRecommend(recommendBean);
            }
        }
        return false;
    }
}
