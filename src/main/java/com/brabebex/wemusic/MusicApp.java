/*
 * Sets up process-wide services when the app starts and also acts as the ad loader that AdManager
 * calls. onCreate stores the instance and context in static fields, sets up FileDownloader, and
 * then does the rest only in the main process: crash reporting, the Fresco disk cache, ad SDKs,
 * default preferences, the referrer handler, the rating prompt, the theme and the upgrade
 * listener. Static fields such as defaultPrefs are therefore set only in that process.
 * onTrimMemory and onLowMemory clear the Fresco and Glide memory caches. load() asks
 * BackupAdManager for an ad and passes the view to the single registered listener.
 */
package com.brabebex.wemusic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.FaceBookUtils;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.mintergalsdk.AdConfig;
import com.mintergalsdk.AdViewFactory;
import com.mintergalsdk.BackupAdManager;
import com.brabebex.wemusic.jamendo.JamendoServiceFactory;
import com.brabebex.wemusic.util.AppEventLogger;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.MusicUtils;
import com.rating.RatingActivity;
import com.dalmetec.AdLoader;
import com.dalmetec.AdManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.fensatra.upgrade.UpgradeManager;

import java.io.File;
import java.util.List;

public class MusicApp extends MultiDexApplication implements AdLoader {
    public final static String logTag = MusicApp.class.getSimpleName();
    private static MusicApp instance;
    public static Context appContext;
    public static SharedPreferences defaultPrefs;
    public static boolean debugMode = false;

    public static boolean facebookReady = false;

    private AdLoader.AdListener adListener;

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isReleaseMode() {
        return true;
    }

    public static MusicApp getInstance() {
        return instance;
    }

    /**
     * Scans the running processes for the one whose pid is this process's pid. It returns "" when
     * the list is null or nothing matches, and the check in onCreate then skips the main-process
     * setup.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager
                .getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE (60) and TRIM_MEMORY_COMPLETE (80) reach this branch. Lower
        // levels such as TRIM_MEMORY_UI_HIDDEN (20) or TRIM_MEMORY_BACKGROUND (40) leave the
        // caches alone.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // Any error is only printed, for example in a process where onCreate never initialized
            // Fresco.
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                Glide.get(appContext).clearMemory();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            Glide.get(appContext).clearMemory();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        // Runs in every process, before the main-process check.
        FileDownloader.setup(appContext);
        AppUtils.resetClickTime();
        String processName = getPackageName();
        // Heavy initialization only runs in the main process
        if (TextUtils.isEmpty(processName) || processName.equals(getCurrentProcessName())) {
            CrashReport.initCrashReport(this.getApplicationContext());

            // The cache lives in <cacheDir>/caches/rsSystemPicCache. The later setMaxCacheSize(80
            // MB) call replaces the earlier 200 MB value. The low and very-low disk space limits
            // are 100 MB and 50 MB.
            DiskCacheConfig config = DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(new File(getCacheDir().getAbsolutePath(),
                    "/caches/")).setBaseDirectoryName("rsSystemPicCache")
                    .setMaxCacheSize(200L * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace(100L * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace(50L * 1024 * 1024)
                    .setMaxCacheSize(80L * 1024 * 1024).build();

            ImagePipelineConfig imageConfig = ImagePipelineConfig.newBuilder(this).setMainDiskCacheConfig(config).setDownsampleEnabled(true).setResizeAndRotateEnabledForNetwork(true).build();
            com.facebook.drawee.backends.pipeline.Fresco.initialize(this, imageConfig);

            AdManager.init(this);

            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            FaceBookUtils.setDebug(false);
            // The handler logs each referrer string it receives and passes it to MusicUtils for
            // first-launch handling. facebookReady becomes true only after the handler is
            // registered.
            FaceBookUtils.setReportHandler(new FaceBookUtils.O000000o_2() {
                @Override
                public void O000000o(String facebookReferer) {
                    AppEventLogger.logFbReferrer(facebookReferer);

                    //support to log facebook referer
                    MusicUtils.handleFirstLaunchReferrer(appContext, facebookReferer);
                }
            });
            facebookReady = true;

            RatingActivity.show(appContext, 2);
            // Each rating outcome is logged as an app event, "five_star" or "no_star".
            RatingActivity.setRatingListener(new RatingActivity.RatingListener() {
                @Override
                public void onFiveStar() {
                    AppEventLogger.logAppRating("five_star");
                }

                @Override
                public void onNoStar() {
                    AppEventLogger.logAppRating("no_star");
                }
            });
            // Any Throwable here is swallowed, so a failing ad SDK does not stop the rest of
            // onCreate.
            try {
                com.seldelio.AdManager.init(this,
                        "YOUR_FB_PLACEMENT_ID_1",
                        "YOUR_FB_PLACEMENT_ID_2",
                        "YOUR_FB_PLACEMENT_ID_3",
                        "YOUR_FB_PLACEMENT_ID_4",
                        "YOUR_FB_PLACEMENT_ID_5",
                        "YOUR_FB_PLACEMENT_ID_6");
            } catch (Throwable e) {
            }
            AdViewFactory.init(this,
                    "",
                    "",
                    "");

            AdConfig.init(this, "");
            AdConfig.init("", "");

            BackupAdManager.init(this, "YOUR_BACKUP_AD_APP_ID", "YOUR_BACKUP_AD_APP_KEY", false);
            com.kabouzeid.appthemehelper.ThemeStore.editTheme(this)
                    .accentColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .navigationBarColor(Color.WHITE)
                    .commit();

            // The first callback logs a load error for the given id. The second builds a
            // comma-separated ABI list with a trailing comma, for example
            // "arm64-v8a,armeabi-v7a,", and logs it with the id.
            com.facebook.internal.O0000OOo.O000000o(this, new com.facebook.internal.O0000OOo.O000000o_2() {

                @Override
                public void O00000Oo(String adId) {
                    AppEventLogger.logLoadError(adId);
                }

                @Override
                public void O000000o(String adId) {
                    StringBuilder abis = new StringBuilder();
                    try {
                        String[] supportedAbis;
                        // Build.SUPPORTED_ABIS exists from API 21. Older devices report only
                        // CPU_ABI and CPU_ABI2.
                        if (Build.VERSION.SDK_INT >= 21) {
                            supportedAbis = Build.SUPPORTED_ABIS;
                        } else {
                            supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                        }
                        for (String abi : supportedAbis) {
                            abis.append(abi).append(',');
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    AppEventLogger.logFinishError(adId, abis.toString());
                }
            });
            AppUtils.initConfig(this);

            AdManager.init(this);
            // Registers this Application as the loader, so load() below supplies the ad view.
            AdManager.getInstance().setLoader(this);

            UpgradeManager.init(this);

            // The string passed to onResult is stored in the static
            // JamendoServiceFactory.clientId, so code that reads that field afterwards uses the
            // new value.
            UpgradeManager.setListener(new UpgradeManager.UpgradeListener() {
                @Override
                public void onResult(String jamendoClientId) {
                    DebugLog.logVerbose("xx", "onJamendoClientId clientId " + jamendoClientId);
                    JamendoServiceFactory.clientId = jamendoClientId;
                }
            });
        }
    }

    @Override
    public void load() {
        Log.v("xx", "loadAD >>>>>>");
        BackupAdManager.loadAd(new Runnable() {
            @Override
            public void run() {
                Log.v("xx", "loadAD SUCCESS>>>>>>");
                if (adListener != null) {
                    View adView = BackupAdManager.getAdView();
                    if (adView != null)
                        adListener.onLoadSuccess(adView);
                }
            }
        });
    }

    @Override
    public void setListener(AdListener listener) {
        // Only one listener is kept, so a new one replaces the previous one.
        adListener = listener;
    }

    @Override
    public void removeListener(AdListener listener) {
        // Clears the listener whichever listener is passed in.
        adListener = null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
