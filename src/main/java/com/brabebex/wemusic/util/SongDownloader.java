/*
 * Starts song downloads through the FileDownloader library and shows their progress and outcome in
 * notifications. addDownloadTask picks a writable folder, works out a unique .mp3 path and id, and
 * starts a task tagged with the Song. DownloadNotificationListener creates one
 * DownloadNotification per task. When a task's notification is destroyed, a completed download is
 * recorded in DownloadDao, the registered listeners run, a finished notification is shown, the
 * media scanner is asked to index the file and the event is logged; for any other status, the file
 * at the task's path is deleted. The listener list is static and shared by all callers.
 */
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
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mintergalsdk.AdStatus;
import com.mintergalsdk.AdViewFactory;
import com.rating.RatingActivity;

import java.io.File;
import java.util.ArrayList;

public class SongDownloader {
    /**
     * This is only the starting value; each addDownloadTask call replaces it with the
     * CampaignTracker path or the fallback folder, so between calls it holds the folder last used.
     */
    public static File downloadDir = new File(Environment.getExternalStorageDirectory(), MusicApp.appContext.getString(R.string.music_app_name));
    /**
     * Read once when the class loads, so MusicApp.appContext must already be set before this class
     * is first touched.
     */
    private static Context context = MusicApp.appContext;
    /**
     * Runnables called after each completed download; notifyListeners runs them from
     * destroyNotification on the UI thread.
     */
    private static ArrayList<Runnable> listeners = new ArrayList<>();

    public static void addDownloadTask(Song song) {
        // A null song is ignored silently.
        if (song != null) {
            downloadDir = new File(CampaignTracker.getInstance(MusicApp.appContext).getDownloadPath());
            DebugLog.logVerbose("FileDownloader", "addDownloadTask defaultfile.getPath: " + downloadDir.getPath());
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // If the configured folder still cannot be created, read or written, downloads go to a
            // "FileDownloader" folder under the external storage root.
            if (!downloadDir.exists() || !downloadDir.canWrite() || !downloadDir.canRead()) {
                downloadDir = new File(Environment.getExternalStorageDirectory(), "FileDownloader");
            }
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // The title loses whitespace and the characters \ / : * ? " < > |, e.g. "My Song:
            // Live" becomes "MySongLive".
            String name = downloadDir.getPath() + File.separator + sanitizeFileName(song.getTitle());
            String path = name + ".mp3";
            // The id comes from the url and the path together, so the same url saved under a
            // different path gets a different id.
            int downloadId = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(song.getDownloadUrl(), path);
            // A file there that is no download of this song is another song's of the same title:
            // this one takes the next free name, "Title-2.mp3" and on.
            for (int n = 2; new File(path).exists() && DownloadDao.findById(context, downloadId) == null; n++) {
                path = name + "-" + n + ".mp3";
                downloadId = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(song.getDownloadUrl(), path);
            }
            // A record for this id means this song was already downloaded to this path; the user
            // gets a toast and no new task is started.
            if (DownloadDao.findById(context, downloadId) != null) {
                AppUtils.showToast(R.string.download_added);
                return;
            }
            // The task retries once on its own, and it carries the Song as its tag because the
            // listener reads the title and metadata back from it.
            downloadId = com.liulishuo.filedownloader.FileDownloader.getImpl().create(song.getDownloadUrl()).setPath(path).setAutoRetryTimes(1).setTag(song).setListener(new DownloadNotificationListener(new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>())).start();
            DebugLog.logVerbose("FileDownloader", " addDownloadTask downloadId " + downloadId + " path " + path);
            DebugLog.logVerbose("FileDownloader", "addDownloadTask url : " + song.getDownloadUrl());
            AppUtils.showToast(song.getTitle() + " " + context.getString(R.string.download_add_success));
        }
    }

    private static String sanitizeFileName(String fileName) {
        // If the title is null, replaceAll throws and the catch returns null, which string
        // concatenation then turns into a file named "null.mp3".
        try {
            fileName = fileName.replaceAll("[\\s\\\\/:\\*\\?\\\"<>\\|]", "");
        } catch (Throwable t) {
        }
        return fileName;
    }

    /**
     * Adding a runnable that is already present moves it to the end, so it is held once and runs
     * last.
     */
    public static void addListener(Runnable runnable) {
        if (listeners.contains(runnable)) {
            listeners.remove(runnable);
        }
        listeners.add(runnable);
    }

    /**
     * Runs each runnable in the order it was added, on the calling thread.
     */
    private static void notifyListeners() {
        for (Runnable runnable : listeners) {
            runnable.run();
        }
    }

    public static void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    /**
     * Bridges FileDownloader task events to notifications: it builds a DownloadNotification per
     * task and handles the download's outcome when its notification is torn down.
     */
    public static class DownloadNotificationListener extends com.liulishuo.filedownloader.notification.FileDownloadNotificationListener {
        private NotificationManager notificationManager;

        public DownloadNotificationListener(com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper helper) {
            super(helper);
            notificationManager = (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected com.liulishuo.filedownloader.notification.BaseNotificationItem create(final com.liulishuo.filedownloader.BaseDownloadTask task) {
            // The notification title is the song title taken from the task tag; the cast only
            // works for tasks that addDownloadTask started, because those carry a Song tag.
            return new DownloadNotification(task.getId(), ((Song) task.getTag()).getTitle(), "");
        }

        @Override
        public void destroyNotification(final com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.destroyNotification(task);
            // All outcome handling is posted to the UI thread, which includes the toasts and the
            // listener callbacks.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logVerbose("FileDownloader", "destroyNotification getStatus " + task.getStatus());
                    if (task.getStatus() == FileDownloadStatus.completed) {
                        Song song = (Song) task.getTag();
                        String path = task.getPath();
                        int id = task.getId();
                        DebugLog.logVerbose("FileDownloader", "destroyNotification completed id :" + id + " getTitle:: " + song.getTitle() + " path " + path);
                        AppUtils.showToast(song.getTitle() + " " + context.getString(R.string.download_video_success));
                        // The record stores the task id, which is the id addDownloadTask later
                        // looks up to refuse a repeat download to the same path.
                        DownloadSong downloadSong = new DownloadSong(song.getTitle(), song.getAlbumName(), song.getArtistName(), path, song.getDuration(), song.getSongimages(), id, true);
                        DownloadDao.insert(context, downloadSong);
                        notifyListeners();
                        showFinishedNotification(task.getId(), song.getTitle());
                        // showIfNeeded is called only when a feature flag is enabled; the ad is
                        // considered only when showIfNeeded returns false and no ad is already
                        // active or on screen.
                        if (FeatureFlags.isAnyEnabled() && !RatingActivity.showIfNeeded(MusicApp.appContext, null, MusicApp.appContext.getString(R.string.star_five_text))) {
                            if (!AdStatus.isActive() && !AdViewFactory.isShowing()) {
                                AdViewFactory.show();
                            }
                        }
                        try {
                            // The scan broadcast lets media queries see the new file; any failure
                            // is only printed and the event is still logged.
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
                                // For any status other than completed, the file at the task path
                                // is deleted on MusicUtils.executor, off the UI thread.
                                File file = new File(task.getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Posts under the task id, the same id the progress notification used, so this
         * notification takes over that slot.
         */
        private void showFinishedNotification(int id, String fileName) {
            NotificationCompat.Builder ntBuilder;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channel "22" is shared with DownloadNotification; creating a channel that
                // already exists does not add a duplicate.
                String channelId = "22";
                String channelName = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getString(R.string.music_app_name);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                ntBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(), channelId);

            } else {
                // Before Android O, the builder's channel id is not used.
                ntBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(), "download_finished");
            }
            Intent notificationIntent = new Intent(context, DownloadActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every such PendingIntent shares one
            // slot, and each one opens DownloadActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            ntBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(fileName)
                    .setContentText(MusicApp.appContext.getResources().getString(R.string.finish_download))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_player_notification);
            notificationManager.notify(id, ntBuilder.build());
        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            e.printStackTrace();
            // After the library's own error handling, the user only sees a generic download-error
            // toast.
            AppUtils.showToast(R.string.error_download);
        }
    }

    /**
     * Progress notification for one task, built once and then updated in place on every status
     * change.
     */
    public static class DownloadNotification extends com.liulishuo.filedownloader.notification.BaseNotificationItem {
        PendingIntent contentIntent;
        NotificationCompat.Builder builder;

        private DownloadNotification(int id, String description, String extra) {
            super(id, description, extra);
            Intent notificationIntent = new Intent(context, DownloadActivity.class);
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "22";
                String channelName = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getString(R.string.music_app_name);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                // Creates the same channel "22" that showFinishedNotification uses.
                getManager().createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(), channelId);

            } else {
                builder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(),
                        com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext().getString(R.string.music_app_name));
            }
            // setOngoing keeps the notification from being swiped away while the download is
            // running.
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle(getTitle())
                    .setContentText(extra)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean showProgress) {
            // getDesc is the song title passed in by create; the status word is appended to it,
            // and an unlisted status leaves just the title.
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.completed:
                    desc += " completed";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
                    break;
                case FileDownloadStatus.pending:
                    desc += " prepare";
                    break;
                case FileDownloadStatus.paused:
                    desc += " paused";
                    break;
                case FileDownloadStatus.error:
                    desc += " error";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.progress:
                    // The two counters give a whole percentage, e.g. 512 and 2048 give 25%.
                    desc += " downloading... " + (int) (getSofar() * 1f / getTotal() * 100) + "%";
                    break;
            }
            builder.setContentTitle(getTitle())
                    .setContentText(desc);
            if (statusChanged) {
                builder.setTicker(desc);
            }
            // With showProgress false the bar is shown as indeterminate; otherwise it shows sofar
            // out of total.
            builder.setProgress(getTotal(), getSofar(), !showProgress);
            // Posting under the task id replaces this download's previous notification instead of
            // adding a new one.
            getManager().notify(getId(), builder.build());
        }
    }
}
