/*
 * Base of the playback notification. init stores the service and, on Android O and later, creates
 * the low-importance channel. Subclasses build a Notification and pass it to showNotification, and
 * stop removes it. foreground tracks whether the service currently holds foreground state, so
 * pausing can drop foreground state while the notification stays posted.
 */
package com.brabebex.wemusic.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.service.MusicService;

/**
 * Posts the service's notification on channel "playing_notification": in the foreground while
 * playing, as a plain notification otherwise.
 */
public abstract class BaseNotification {
    /**
     * One id is used for both startForeground and notify, so both update the same notification.
     */
    private static final int NOTIFICATION_ID = 1;
    protected MusicService musicService;
    protected boolean updateCancelled;
    private NotificationManager notificationManager;
    private boolean foreground;

    public synchronized void init(MusicService service) {
        musicService = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts without sound, and vibration is turned off too.
            NotificationChannel channel = new NotificationChannel("playing_notification",
                    service.getString(R.string.music_app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public abstract void updateNotification();

    public synchronized void stop() {
        updateCancelled = true;
        foreground = false;
        // stopForeground(true) removes a foreground notification; cancel also removes one posted
        // by notify.
        musicService.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    void showNotification(Notification notification) {
        if (musicService.isPlaying()) {
            musicService.startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            if (foreground) {
                // false keeps the notification posted so the notify below can update it in place.
                musicService.stopForeground(false);
                foreground = false;
            }
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
