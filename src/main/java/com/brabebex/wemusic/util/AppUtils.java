/*
 * Static helpers shared across the app. Work moves between threads through the three executors and
 * a main-looper Handler. initConfig restores the campaign feature flags at startup. The rest
 * covers toasts, window and keyboard tweaks, and unit conversion. Toasts always pass through
 * runOnUiThread, so they can be requested from any thread; the executors are never shut down here
 * and live as long as the process.
 */
package com.brabebex.wemusic.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brabebex.wemusic.MusicApp;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUtils {
    /**
     * A fixed pool of three threads is used by runInBackground; extra tasks wait in its queue.
     */
    public static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3);
    /**
     * A single thread, so tasks run one at a time in the order they were submitted.
     */
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor();
    /**
     * A cached pool: it adds a thread when all are busy and reuses idle ones.
     */
    public static final ExecutorService networkExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static long lastClickTime;

    public static void resetClickTime() {
        lastClickTime = 0;
    }

    /**
     * Restores what earlier starts persisted: the campaign flags saved by CampaignTracker and the
     * special-open flags.
     */
    public static void initConfig(Context context) {
        // getCampaign yields an empty string when nothing was tracked, so all three flags then end
        // up false.
        String campaign = CampaignTracker.getInstance(context).getCampaign();
        FeatureFlags.admobOpened = CampaignTracker.CAMPAIGN_ADMOB.equals(campaign);
        FeatureFlags.facebookOpened = CampaignTracker.CAMPAIGN_FACEBOOK.equals(campaign);
        FeatureFlags.otherOpened = CampaignTracker.CAMPAIGN_OTHER.equals(campaign);
        SpecialOpenUtil.restoreSpecialOpenFlags();
    }

    /** Emulators and attached debuggers count as unsafe. */
    public static boolean isDeviceUnsafe() {
        // Any one test is enough; for example, a fingerprint starting with generic returns true
        // without the model being checked.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Android SDK built for") || android.os.Debug.isDebuggerConnected();
    }

    /** Organic installs: recorded as "other" with the device's country. */
    public static void openCountrySite(Context context) {
        MusicUtils.markOtherOpened(context);
        AppEventLogger.logBuyUser("open for " + MusicUtils.getCountryCode(context));
    }

    public static void showToast(final int resId) {
        // Resolves the text with the application context, so no activity is needed.
        showToast(MusicApp.appContext.getString(resId));
    }

    public static void showToast(final String text) {
        // Toast creation is routed to the UI thread even when the caller is on a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicApp.appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; from
        // another thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always queues, even on the main thread, so the runnable runs after the current task
     * finishes.
     */
    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public static int getScreenHeight() {
        // Reads the system Resources' metrics, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
        // 15.0 + 0.5, so 15; 3 dp gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setAllowDrawUnderStatusBar(Window window) {
        // The flags are ORed onto the current visibility, so flags already set stay in place.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setStatusBarTranslucent(Window window) {
        // Passing the same value as mask sets only this one flag and leaves the other window flags
        // untouched.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to close the keyboard for, so nothing
        // happens.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean checkStoragePermission(Activity activity) {
        // Only checks; it never asks the user for the permission.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
