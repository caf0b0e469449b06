package com.brabebex.wemusic.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.DownloadSong;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.ui.activities.DownloadActivity;
import com.mintergalsdk.AdStatus;
import com.mintergalsdk.AdViewFactory;
import com.rating.RatingActivity;

import java.io.File;
import java.util.ArrayList;

public class SongDownloader {
    /**
     * This initial value lasts only until the first addDownloadTask, which replaces it every time.
     */
    public static File downloadDir = new File(Environment.getExternalStorageDirectory(), MusicApp.appContext.getString(R.string.music_app_name));
    private static Context context = MusicApp.appContext;
    private static ArrayList<Runnable> listeners = new ArrayList<>();

    public static void addDownloadTask(Song song) {
        if (song != null) {
            // The target comes from CampaignTracker on every call. If that directory cannot be
            // created, read or written, "FileDownloader" on external storage is used.
            downloadDir = new File(CampaignTracker.getInstance(MusicApp.appContext).getDownloadPath());
            DebugLog.logVerbose("FileDownloader", "addDownloadTask defaultfile.getPath: " + downloadDir.getPath());
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            if (!downloadDir.exists() || !downloadDir.canWrite() || !downloadDir.canRead()) {
                downloadDir = new File(Environment.getExternalStorageDirectory(), "FileDownloader");
            }
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // Two songs whose titles sanitize to the same text map to the same path.
            String path = downloadDir.getPath() + File.separator + sanitizeFileName(song.getTitle()) + ".mp3";
            // The id from URL and path is looked up first. A known id only shows "already added"
            // and starts no second task.
            int downloadId = com.liulishuo.filedownloader.O0000Oo0.O0000OOo.O00000Oo(song.getDownloadUrl(), path);
            if (DownloadDao.findById(context, downloadId) != null) {
                AppUtils.showToast(R.string.download_added);
                return;
            }
            // The Song given here is read back and cast to Song in the listener callbacks, so it
            // must stay a Song.
            downloadId = com.liulishuo.filedownloader.O000OO00.O000000o().O000000o(song.getDownloadUrl()).O000000o(path).O000000o(1).O000000o(song).O000000o(new DownloadNotificationListener(new com.liulishuo.filedownloader.O0000O0o.O00000Oo_2<>())).O00000o0();
            DebugLog.logVerbose("FileDownloader", " addDownloadTask downloadId " + downloadId + " path " + path);
            DebugLog.logVerbose("FileDownloader", "addDownloadTask url : " + song.getDownloadUrl());
            AppUtils.showToast(song.getTitle() + " " + context.getString(R.string.download_add_success));
        }
    }

    /**
     * Strips whitespace and \ / : * ? " < > |, e.g. "My Song: Live?" becomes "MySongLive". A null
     * title throws inside the try and is returned as null, which the concatenation writes as
     * "null".
     */
    private static String sanitizeFileName(String path) {
        try {
            path = path.replaceAll("[\\s\\\\/:\\*\\?\\\"<>\\|]", "");
        } catch (Throwable t) {
            t.getMessage();
        }
        return path;
    }

    /**
     * Re-adding an existing runnable moves it to the end, so each one is held once.
     */
    public static void addListener(Runnable runnable) {
        if (listeners.contains(runnable)) {
            listeners.remove(runnable);
        }
        listeners.add(runnable);
    }

    /**
     * Listeners run on the caller's thread. The one call site here is on the UI thread.
     */
    private static void notifyListeners() {
        for (Runnable runnable : listeners) {
            runnable.run();
        }
    }

    public static void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    public static class DownloadNotificationListener extends com.liulishuo.filedownloader.O0000O0o.O00000o0_2 {
        private NotificationManager notificationManager;

        public DownloadNotificationListener(com.liulishuo.filedownloader.O0000O0o.O00000Oo_2 helper) {
            super(helper);
            notificationManager = (NotificationManager) com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected com.liulishuo.filedownloader.O0000O0o.O000000o_2 O0000OOo(final com.liulishuo.filedownloader.O000000o_2 task) {
            return new DownloadNotification(task.O00000o(), ((Song) task.O0000oOO()).getTitle(), "");
        }

        @Override
        public void O00000oo(final com.liulishuo.filedownloader.O000000o_2 task) {
            super.O00000oo(task);
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logVerbose("FileDownloader", "destroyNotification getStatus " + task.O0000o());
                    // -3: download completed
                    if (task.O0000o() == -3) {
                        Song song = (Song) task.O0000oOO();
                        String path = task.O0000OOo();
                        int id = task.O00000o();
                        DebugLog.logVerbose("FileDownloader", "destroyNotification completed id :" + id + " getTitle:: " + song.getTitle() + " path " + path);
                        AppUtils.showToast(song.getTitle() + " " + context.getString(R.string.download_video_success));
                        DownloadSong downloadSong = new DownloadSong(song.getTitle(), song.getAlbumName(), song.getArtistName(), path, song.getDuration(), song.getSongimages(), id, true);
                        // Inserted before notifyListeners so listeners reading DownloadDao see the
                        // new row.
                        DownloadDao.insert2(context, downloadSong);
                        notifyListeners();
                        showFinishedNotification(task.O00000o(), song.getTitle());
                        // An ad is shown only when a feature flag is on, the rating prompt was not
                        // shown, and no ad is already active or showing.
                        if (FeatureFlags.isAnyEnabled() && !RatingActivity.showIfNeeded(MusicApp.appContext, null, MusicApp.appContext.getString(R.string.star_five_text))) {
                            if (!AdStatus.isActive() && !AdViewFactory.isShowing()) {
                                AdViewFactory.show();
                            }
                        }
                        // Asks the media scanner to index the file. Failures are caught so the
                        // event log below still runs.
                        try {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(path)));
                            MusicApp.appContext.sendBroadcast(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        AppEventLogger.logDownloadFinished(song.getTitle());
                    } else {
                        //delete file
                        MusicUtils.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(task.O0000OOo());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        });
                    }
                }
            });
        }

        private void showFinishedNotification(int id, String fileName) {
            NotificationCompat.Builder ntBuilder;
            // Channel "22" is shared with DownloadNotification. Creating an existing channel again
            // leaves it in place, so repeating this each time is harmless. Below API 26 the
            // channel id is ignored.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "22";
                String channelName = com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o().getString(R.string.music_app_name);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                ntBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o(), channelId);

            } else {
                ntBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o(), "download_finished");
            }
            Intent notificationIntent = new Intent(context, DownloadActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            ntBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(fileName)
                    .setContentText(MusicApp.appContext.getResources().getString(R.string.finish_download))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_player_notification);
            // The task id is the notification id, so a later notify with that id replaces this
            // one.
            notificationManager.notify(id, ntBuilder.build());
        }

        @Override
        protected void O000000o(com.liulishuo.filedownloader.O000000o_2 task, Throwable e) {
            super.O000000o(task, e);
            // The task error is printed and the user gets one generic toast. No file cleanup
            // happens here.
            e.printStackTrace();
            AppUtils.showToast(R.string.error_download);
        }
    }

    /**
     * Progress notification for a running task, rebuilt on every status update.
     */
    public static class DownloadNotification extends com.liulishuo.filedownloader.O0000O0o.O000000o_2 {
        PendingIntent contentIntent;
        NotificationCompat.Builder builder;

        private DownloadNotification(int id, String description, String extra) {
            super(id, description, extra);
            Intent notificationIntent = new Intent(context, DownloadActivity.class);
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "22";
                String channelName = com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o().getString(R.string.music_app_name);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                O00000Oo().createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o(), channelId);

            } else {
                // Below API 26 the app name string serves as the channel id, which is ignored
                // there.
                builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o(),
                        com.liulishuo.filedownloader.O0000Oo0.O00000o0_2.O000000o().getString(R.string.music_app_name));
            }
            // setOngoing keeps it from being swiped away while the task runs.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle(O00000oo())
                    .setContentText(extra)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download);
        }

        @Override
        public void O000000o(boolean statusChanged, int status, boolean showProgress) {
            String desc = O0000O0o();
            // Status codes map to the labels below. Any other code leaves the bare description.
            switch (status) {
                case -3:
                    desc += " completed";
                    break;
                case 6:
                    desc += " started";
                    break;
                case 1:
                    desc += " prepare";
                    break;
                case -2:
                    desc += " paused";
                    break;
                case -1:
                    desc += " error";
                    break;
                case 5:
                    desc += " retry";
                    break;
                case -4:
                    desc += " warn";
                    break;
                case 3:
                    // The two counters give a whole percentage, e.g. 512 and 2048 give 25%. The "*
                    // 1f" factors do not change the value.
                    desc += " downloading... " + (int) (O00000o() * 1f / O00000oO() * 1f * 100) + "%";
                    break;
            }
            builder.setContentTitle(O00000oo())
                    .setContentText(desc);
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // With showProgress false the bar is shown as indeterminate.
            builder.setProgress(O00000oO(), O00000o(), !showProgress);
            O00000Oo().notify(O00000o0(), builder.build());
        }
    }
}
