/*
 * Decides when to fetch the upgrade configuration and acts on the result. init must run first,
 * because it supplies the context and the preferences that hold the last check time and the
 * interval. checkUpgrade compares elapsed time with the interval and, when a check is due, starts
 * requestUpgrade. The background fetch then shows the dialog, stores a new interval and passes the
 * client id to the listener on the main thread.
 */
package com.fensatra.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpgradeManager {

    public interface UpgradeListener {
        void onResult(String clientId);
    }

    private static UpgradeListener listener;
    private static SharedPreferences preferences;
    // 10 to 15 minutes
    private static final long DEFAULT_INTERVAL = (long) (600000.0 + Math.random() * 5.0 * 1000.0 * 60.0);
    public static Context context;

    /**
     * One worker thread, so overlapping requests run one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void init(Context ct) {
        context = ct;
        preferences = ct.getSharedPreferences("upgrade", Context.MODE_PRIVATE);
    }

    public static void setListener(UpgradeListener listener) {
        UpgradeManager.listener = listener;
    }

    private static long getInterval() {
        // A saved server interval replaces DEFAULT_INTERVAL, which is fixed once per process.
        return preferences.getLong("interval_time", DEFAULT_INTERVAL);
    }

    private static void saveInterval(long interval) {
        preferences.edit().putLong("interval_time", interval).apply();
    }

    public static void checkUpgrade() {
        long upgradeTime = preferences.getLong("upgrade_time", 0);
        // The first call only records the time, so no request is made until a later call finds the
        // interval has passed.
        if (upgradeTime == 0) {//第一次启动
            preferences.edit().putLong("upgrade_time", System.currentTimeMillis()).apply();
            return;
        }

        upgradeTime = preferences.getLong("upgrade_time", 0);
        long interval = getInterval();
        long currentTimeMillis = System.currentTimeMillis();

        UpgradeLog.log("UpgradeManager", "startUpgrade interval " + interval + " time: " + upgradeTime + " result: " + Math.abs(System.currentTimeMillis() - upgradeTime));

        // Math.abs treats a clock moved backwards like elapsed time. With an interval of 600000, a
        // last check at 1000000 and now at 1700000, the gap of 700000 triggers a request.
        if (Math.abs(currentTimeMillis - upgradeTime) > interval) {
            UpgradeLog.log("UpgradeManager", "startUpgrade request>>>");
            requestUpgrade();
            // The interval runs from the latest request, so frequent checks still reach the next one.
            preferences.edit().putLong("upgrade_time", currentTimeMillis).apply();
        }
    }

    private static void requestUpgrade() {
        new AsyncTask<Void, Void, UpgradeBean>() {
            @Override
            protected UpgradeBean doInBackground(Void... params) {
                UpgradeBean bean = null;
                try {
                    bean = UpgradeApi.fetchUpgrade();
                } catch (Throwable e) {
                }
                return bean;
            }

            @Override
            protected void onPostExecute(UpgradeBean upgradeBean) {
                super.onPostExecute(upgradeBean);
                if (upgradeBean != null) {
                    UpgradeLog.log("UpgradeManager", "startUpgradeInnter upgradeBean.code " + upgradeBean.code);
                    // A dialog appears only for code 0 and a package name different from the
                    // running app, so a config naming this app itself shows nothing.
                    boolean shouldUpgrade = upgradeBean.code == 0 && !context.getPackageName().equals(upgradeBean.packageName);
                    if (shouldUpgrade) {
                        UpgradeDialogActivity.start(context, upgradeBean);
                    }
                    // Zero or negative intervals are ignored, and the stored one stays.
                    if (upgradeBean.intervalTime > 0) {
                        saveInterval(upgradeBean.intervalTime);
                    }
                    if (listener != null && !TextUtils.isEmpty(upgradeBean.jamendoClientId)) {
                        listener.onResult(upgradeBean.jamendoClientId);
                    }
                }
            }
        }.executeOnExecutor(executor);

    }
}
