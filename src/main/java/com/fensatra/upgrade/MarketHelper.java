/*
 * Opens a store page for a package through UpgradeManager.context, which must be set before any
 * call.
 */
package com.fensatra.upgrade;

import android.content.Intent;
import android.net.Uri;

public class MarketHelper {

    /**
     * Opens the package's page in the Play Store app, else the store web page. Needs
     * UpgradeManager.context.
     */
    public static void openMarket(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            // NEW_TASK is required because the context used to start the activity may not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when nothing on the device handles the link in that
            // package, for example when the store app is not installed; the web link is used then.
            if (intent.resolveActivity(UpgradeManager.context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            UpgradeManager.context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
