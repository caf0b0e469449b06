/*
 * Builds the media-style notification for the service's current song in two phases.
 * updateNotification reads the song, play state and intents synchronously, then posts an album-art
 * load to the service. The Glide target's success or failure callback calls buildNotification,
 * which assembles previous, play/pause and next actions and shows the result. Both phases share
 * the inherited updateCancelled flag: it is cleared at the start of each update and checked just
 * before showing, so a build that finishes after the flag is set is discarded.
 */
package com.brabebex.wemusic.service.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.glide.SongArtRequest;
import com.brabebex.wemusic.glide.palette.PaletteBitmap;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.service.MusicService;
import com.brabebex.wemusic.ui.activities.MusicActivity;
import com.brabebex.wemusic.util.CampaignTracker;

public class PlayingNotification extends BaseNotification {
    @Override
    public synchronized void updateNotification() {
        // Cleared first so that this update is allowed to show its result; the check at the end of
        // buildNotification reads the flag only after the asynchronous art load.
        updateCancelled = false;
        final Song song = musicService.getCurrentSong();
        final String albumName = song.getAlbumName();
        final String artistName = song.getArtistName();
        // Captured now, not at build time, so the play/pause icon and the ongoing flag reflect the
        // state when the update was requested, even if the art arrives later.
        final boolean isPlaying = musicService.isPlaying();

        final String subTitle;
        // TextUtils.isEmpty covers both null and empty albums: artist "A" with album "B" gives "A
        // - B", while artist "A" with no album gives just "A".
        if (!TextUtils.isEmpty(albumName)) {
            subTitle = artistName + " - " + albumName;
        } else {
            subTitle = artistName;
        }

        final int playButtonResId = isPlaying
                ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp;

        Intent openIntent = new Intent(musicService, MusicActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification opens MusicActivity; CLEAR_TOP brings an existing instance
        // forward instead of stacking another.
        final PendingIntent clickIntent = PendingIntent.getActivity(musicService, 0, openIntent, 0);

        ComponentName serviceName = new ComponentName(musicService, MusicService.class);

        Intent intent = new Intent(MusicService.ACTION_QUIT);
        intent.setComponent(serviceName);
        // Fired when the user dismisses the notification and asks the service to quit.
        final PendingIntent deleteIntent = PendingIntent.getService(musicService, 0, intent, 0);
        // The art is requested at this pixel size, taken from a dimension resource, for both width
        // and height.
        final int bigNotificationImageSize = musicService.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
        // The synchronized modifier covers only the setup above; the art load and the build run
        // later, from whatever the service's post schedules, outside that lock.
        musicService.post(new Runnable() {
            @Override
            public void run() {
                SongArtRequest.AlbumArtLoader.from(Glide.with(musicService), song)
                        .withContext(musicService)
                        .asPaletteBitmap(musicService)
                        .build()
                        .into(new SimpleTarget<PaletteBitmap>(bigNotificationImageSize, bigNotificationImageSize) {
                            @Override
                            public void onResourceReady(PaletteBitmap resource, GlideAnimation<? super PaletteBitmap> glideAnimation) {
                                // Any exception while building is swallowed, so a bad bitmap or
                                // palette means no notification is shown for this update.
                                try {
                                    Palette palette = resource.getPalette();
                                    // Prefers the vibrant colour, falls back to the muted colour,
                                    // and ends at transparent when the palette has neither.
                                    buildNotification(resource.getBitmap(), palette.getVibrantColor(palette.getMutedColor(Color.TRANSPARENT)));
                                } catch (Throwable t) {
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On a failed load the notification is still built, with no art
                                // and no tint colour.
                                try {
                                    buildNotification(null, Color.TRANSPARENT);
                                } catch (Throwable t) {
                                }
                            }

                            void buildNotification(Bitmap bitmap, int bgColor) {
                                if (bitmap == null) {
                                    // A null bitmap, which comes from the failure path, is
                                    // replaced with the bundled default album art.
                                    bitmap = BitmapFactory.decodeResource(musicService.getResources(), R.drawable.default_album_art);
                                }

                                PendingIntent playPauseIntent = serviceIntent(MusicService.ACTION_TOGGLE_PAUSE);

                                NotificationCompat.Action playPauseAction = new NotificationCompat.Action(
                                        playButtonResId, musicService.getString(R.string.action_play_pause), playPauseIntent);

                                PendingIntent previousIntent = serviceIntent(MusicService.ACTION_REWIND);

                                NotificationCompat.Action previousAction = new NotificationCompat.Action(
                                        R.drawable.ic_skip_previous_white_24dp, musicService.getString(R.string.action_previous), previousIntent);

                                PendingIntent nextIntent = serviceIntent(MusicService.ACTION_SKIP);

                                NotificationCompat.Action nextAction = new NotificationCompat.Action(
                                        R.drawable.ic_skip_next_white_24dp, musicService.getString(R.string.action_next), nextIntent);

                                // The notification is ongoing only while playing, so a paused one
                                // can be swiped away, and that swipe fires deleteIntent.
                                final NotificationCompat.Builder builder = new NotificationCompat
                                        .Builder(musicService, "playing_notification")
                                        .setSmallIcon(R.drawable.ic_player_notification)
                                        .setLargeIcon(bitmap)
                                        .setContentIntent(clickIntent)
                                        .setDeleteIntent(deleteIntent)
                                        .setContentTitle(song.getTitle())
                                        .setContentText(subTitle)
                                        .setOngoing(isPlaying)
                                        .setShowWhen(false)
                                        .addAction(previousAction)
                                        .addAction(playPauseAction)
                                        .addAction(nextAction);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // The compact-view indices 0, 1 and 2 refer to the actions in
                                    // the order they were added: previous, play/pause, next.
                                    builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                                            .setMediaSession(musicService.getMediaSession().getSessionToken())
                                            .setShowActionsInCompactView(0, 1, 2))
                                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                                    // The tint applies only up to Android O inclusive and only
                                    // when the campaign setting enables coloured notifications;
                                    // bgColor may still be transparent.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && CampaignTracker.getInstance(musicService).isColoredNotification()) {
                                        builder.setColor(bgColor);
                                    }
                                }

                                // Skipped when updateCancelled became true while the art was
                                // loading, so a stale build is not shown.
                                if (!updateCancelled) {
                                    showNotification(builder.build());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Every action intent uses request code 0 and flags 0. They stay distinct PendingIntents
     * because their actions differ and Intent equality compares actions; repeated calls with the
     * same action match the same PendingIntent.
     */
    private PendingIntent serviceIntent(String action) {
        final ComponentName serviceName = new ComponentName(musicService, MusicService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getService(musicService, 0, intent, 0);
    }
}
