package com.brabebex.wemusic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.model.Artist;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ArtistImageStore {

    /**
     * Created on the first getInstance call and then kept for the rest of the process.
     */
    private static ArtistImageStore instance;
    private final SharedPreferences preferences;

    /**
     * Uses the application context so the store never holds on to an activity; the
     * "custom_artist_image" preferences are private to the app.
     */
    private ArtistImageStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("custom_artist_image", Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static ArtistImageStore getInstance(Context context) {
        if (instance == null) {
            instance = new ArtistImageStore(context.getApplicationContext());
        }
        return instance;
    }

    public void saveCustomImage(final Artist artist, Uri uri) {
        // Both Glide caches are skipped, so the bitmap is decoded fresh from the Uri each time
        // rather than reused from an earlier load of the same Uri.
        Glide.with(MusicApp.getInstance())
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Glide may report a failure with no exception.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // When e is null, String.valueOf makes the toast read "null".
                        Toast.makeText(MusicApp.getInstance(),
                                String.valueOf(e), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide delivers the bitmap on the main thread, so scaling, compressing
                        // and writing the file are moved to a background task.
                        new AsyncTask<Void, Void, Void>() {
                            @SuppressLint("ApplySharedPref")
                            @Override
                            protected Void doInBackground(Void... params) {
                                File dir = new File(MusicApp.getInstance().getFilesDir(), "/custom_artist_images/");
                                // If the folder neither exists nor can be created, nothing is
                                // written and the flag stays as it was.
                                if (dir.exists() || dir.mkdirs()) {
                                    File file = new File(dir, imageFileName(artist));
                                    boolean succes = false;
                                    try {
                                        BufferedOutputStream outStream =
                                                new BufferedOutputStream(new FileOutputStream(file));
                                        // The bitmap passes through BitmapUtils.scaleBitmap with
                                        // 2048 and is then compressed as JPEG at quality 100; if
                                        // compress returns false, succes stays false and no flag
                                        // is set.
                                        succes = BitmapUtils.scaleBitmap(bitmap, 2048).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                        outStream.close();
                                    } catch (IOException e) {
                                        // On the main thread: this one has no looper for a toast.
                                        AppUtils.showToast(e.toString());
                                    }

                                    // The flag, timestamp and change notification come only after
                                    // a successful write, so anything reacting to the notification
                                    // finds the file already in place.
                                    if (succes) {
                                        // commit writes synchronously; that is acceptable here
                                        // because this code already runs off the main thread.
                                        preferences.edit().putBoolean(imageFileName(artist), true).commit();
                                        ArtistSignatureStore.getInstance(MusicApp.getInstance())
                                                .markTimestamp(artist.getName());
                                        MusicApp.getInstance().getContentResolver().
                                                notifyChange(Uri.parse("content://media"), null);
                                    }
                                }
                                return null;
                            }
                        }.execute();
                    }
                });
    }

    public void resetCustomImage(final Artist artist) {
        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("ApplySharedPref")
            @Override
            protected Void doInBackground(Void... params) {
                // The flag is cleared before the file is deleted, so hasCustomImage already
                // reports false while the file still exists.
                preferences.edit().putBoolean(imageFileName(artist), false).commit();
                ArtistSignatureStore.getInstance(MusicApp.getInstance())
                        .markTimestamp(artist.getName());
                MusicApp.getInstance().getContentResolver()
                        .notifyChange(Uri.parse("content://media"), null);
                File file = getImageFile(artist);
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
                return null;
            }
        }.execute();
    }

    public boolean hasCustomImage(Artist artist) {
        // Reads only the flag and never checks that the file exists; a missing key counts as
        // false.
        return preferences.getBoolean(imageFileName(artist), false);
    }

    private static String imageFileName(Artist artist) {
        // For example, id 7 and name "Adele" give "#7#Adele.jpeg"; Locale.US keeps the digits
        // ASCII, and the name is used unchanged.
        return String.format(Locale.US, "#%d#%s.jpeg",
                artist.getId(), artist.getName());
    }

    /**
     * Builds the same path that saveCustomImage writes to, and returns it whether or not the file
     * exists.
     */
    public static File getImageFile(Artist artist) {
        File dir = new File(MusicApp.getInstance().getFilesDir(), "/custom_artist_images/");
        return new File(dir, imageFileName(artist));
    }
}
