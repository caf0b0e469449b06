/*
 * Handles a broadcast carrying a "referrer" extra and logs the extra on every receipt. On the
 * first receipt only, it sets a preference flag, passes the referrer to
 * com.facebook.internal.O0000OOo.O00000Oo, and logs the SIM and country codes. Any exception is
 * printed and swallowed.
 */
package com.brabebex.wemusic.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brabebex.wemusic.MusicApp;

public class FacebookAppInstallStatisticsReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referrerUrl = intent.getStringExtra("referrer");
			if (referrerUrl != null) {
				Log.e("Referrer url:::::", referrerUrl);
				AppEventLogger.logAppReceiver(referrerUrl);
				if (!MusicApp.defaultPrefs.getBoolean("is_fb_refer_start", false)) {
					// The flag is written before the calls below, so a failure in them does not
					// cause a repeat on a later broadcast.
					MusicApp.defaultPrefs.edit().putBoolean("is_fb_refer_start", true).apply();
					com.facebook.internal.O0000OOo.O00000Oo(context, referrerUrl);
					AppEventLogger.logSentUserInfo(MusicUtils.getSimCountryIso2(MusicApp.appContext),MusicUtils.getCountryCode(MusicApp.appContext));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
