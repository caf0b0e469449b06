/*
 * Action bar item that shows a download badge. onCreateActionView inflates a square view sized to
 * the action bar height; a tap clears the badge and opens DownloadActivity from the live
 * MusicActivity. setBadgeNumber creates, updates or removes a QBadgeView bound to the view that
 * onCreateActionView stored.
 */
package com.brabebex.wemusic.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ActionProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.ui.activities.DownloadActivity;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.util.DebugLog;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class DownloadBadgeActionProvider extends ActionProvider {

	private Badge badge;
	private View view;
	public DownloadBadgeActionProvider(Context context) {
		super(context);

	}
	
	@Override
	public View onCreateActionView() {
		int size = getContext().getResources().getDimensionPixelSize(
				R.dimen.abc_action_bar_default_height_material);
		DebugLog.logVerbose("actionProvider", "onCreateActionView size " + size);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size,
				size);
		this.view = LayoutInflater.from(getContext()).inflate(
				R.layout.download_badge_action_layout, null);
		this.view.setLayoutParams(params);
		this.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				setBadgeNumber(0);
				// Posting delays the activity start until after the click has been handled. The
				// check skips the start when MusicActivity.instance is null or finishing.
				view.post(new Runnable() {
					@Override
					public void run() {
						if (MusicActivity.instance != null
								&& !MusicActivity.instance.isFinishing()) {
							DownloadActivity.start(MusicActivity.instance);
						}
					}
				});
			}
		});
		return view;
	}

	public void setBadgeNumber(int count) {
		// An existing badge is updated for a positive count, or hidden and dropped for zero or
		// less, so a later positive count builds a fresh badge.
		if (this.badge != null) {
			if (count > 0)
				this.badge.setBadgeNumber(count);
			else {
				this.badge.hide(true);
				this.badge = null;
			}
			return;
		}
		this.badge = new QBadgeView(getContext())
				.bindTarget(this.view);
		this.badge.setBadgeTextSize(12.0F, true);
		this.badge.setBadgeGravity(Gravity.TOP | Gravity.END);
		this.badge.setBadgeBackgroundColor(ContextCompat.getColor(MusicApp.appContext,
				R.color.colorAccent));
		this.badge.setBadgeTextColor(ContextCompat.getColor(MusicApp.appContext,
				R.color.white));
		this.badge.setBadgeNumber(count);
	}
}
