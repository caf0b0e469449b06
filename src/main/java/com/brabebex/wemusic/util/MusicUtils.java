/*
 * Static helpers for the player, most of them around MediaStore, playlists and sharing, with two
 * pieces of shared state: a main-thread Handler for runOnMainThread and a single-thread executor
 * that other classes use for background work. The install referrer flow chains together:
 * handleFirstLaunchReferrer checks a one-time preference, then classifies the referrer through
 * isAdCampaignUrl and isUtmNotSet (which uses extractUtmSource), and records the result through
 * markAdmobOpened or AppUtils. getTrackSummary builds its text on formatDuration. deleteSongs
 * works in a fixed order: it removes the songs from playback, then their MediaStore rows, then
 * their files. The favorites helpers find the favorites playlist by its localized name and change
 * it through PlaylistHelper.
 */
package com.brabebex.wemusic.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.MediaRepository;
import com.brabebex.wemusic.data.PlaylistRepository;
import com.brabebex.wemusic.model.Playlist;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.helper.PlaybackController;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicUtils {
    public static final String TAG = MusicUtils.class.getSimpleName();

    /**
     * Bound to the main looper when the class loads, so a runnable posted through runOnMainThread
     * runs on the UI thread whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable){
        mainHandler.post(runnable);
    }

    public static Uri getAlbumArtUri(int albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static Uri getSongUri(long songId) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
    }

    /**
     * Removes line breaks and URL-encodes the string when it contains control or non-ASCII characters.
     */
    public static String encodeIfNeeded(String value) {
        // A null input becomes the literal text "null" rather than a null return, and any failure
        // below gives the same text.
        if (value == null) {
            return "null";
        }

        try {
            // Only newlines are dropped; a carriage return is still a control character, so a
            // string that keeps one is encoded in full below.
            value = value.replace("\n", "");
            final int length = value.length();
            for (int i = 0; i < length; i++) {
                // One character below 32 or at or above 127 is enough to encode the whole string,
                // so "a é" is returned as "a+%C3%A9", while pure ASCII such as "a b" comes back
                // unchanged with its space intact.
                if (value.charAt(i) <= 31 || value.charAt(i) >= 127) {
                    return URLEncoder.encode(value, "UTF-8");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "null";
        }

        return value;
    }

    /**
     * Treats the song's play URL as a local file path and shares that file as audio through the
     * FileProvider authority made from the package name plus ".provider".
     */
    public static Intent createShareFileIntent(Song song, Context context){

        Intent shareIntent = null;
        try {
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(song.getPlayUrl())));
            // Without this read grant, the receiving app could not open the content URI the
            // provider hands out.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("audio/*");

            return shareIntent;
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not share this file, I'm aware of the issue.", Toast.LENGTH_SHORT).show();
            shareIntent = new Intent();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            shareIntent = null;
        }
        return shareIntent;
    }

    /**
     * Shares plain text made of the song title, " in ", and the app name string; only an
     * IllegalArgumentException turns the result into a blank Intent.
     */
    public static Intent createShareTextIntent(Song song, Context context){

        Intent shareIntent = null;
        try {
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, song.getTitle() + " in " + MusicApp.appContext.getString(R.string.music_app_name));
            shareIntent.setType("text/plain");

            return shareIntent;
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not share this file, I'm aware of the issue.", Toast.LENGTH_SHORT).show();
            shareIntent = new Intent();
        }
        return shareIntent;
    }

    /**
     * Returns the ISO 3166 country code from sim card reader.
     * @param context context
     * @return country code
     */
    public static String getSimCountryIso2(Context context) {
        // The result is an empty string, not null, when the SIM code is missing, is not two
        // letters long, or the lookup throws.
        String iso2Code = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String simCountryIso = tm.getSimCountryIso();
            // Only a two-letter code is accepted, and it is upper-cased, so "us" becomes "US".
            if (simCountryIso != null && simCountryIso.length() == 2) { // SIM country code is available
                iso2Code = simCountryIso.toUpperCase(Locale.ENGLISH);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return iso2Code;
    }

    /**
     * Returns the ISO 3166 country code from sim card reader (or carrier network).
     * @param context context
     * @return country code
     */
    public static String getCountryCode(Context context) {
        String iso2Code = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String simCountryIso = tm.getSimCountryIso();
            if (simCountryIso != null && simCountryIso.length() == 2) { // SIM country code is available
                iso2Code = simCountryIso.toUpperCase(Locale.ENGLISH);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                iso2Code = tm.getNetworkCountryIso();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return iso2Code;
    }

    /**
     * Extracts the utm_source value from a referrer query string.
     */
    private static String extractUtmSource(String referrerQueryStr) {
        // Splits on '&' and returns the text after the first '=' in the first pair containing
        // utm_source. For example, "a=1&utm_source=news&x=2" gives "news". A matching pair with
        // nothing after '=' is passed over and the search goes on; no match gives null.
        if (!TextUtils.isEmpty(referrerQueryStr)) {
            final String[] split = referrerQueryStr.split("&");
            for (String utmQuery : split) {
                if (utmQuery != null && utmQuery.contains("utm_source")) {
                    final String[] utmSources = utmQuery.split("=");
                    if (utmSources != null && utmSources.length > 1) {
                        return utmSources[1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Determines if the URL-decoded refUrl contains utm_source "not set".
     */
    public static boolean isUtmNotSet(String refUrl) {
        boolean utmNotSet = false;
        try {
            // Decoding comes first so that an encoded referrer matches: "utm_source%3D(not%20set)"
            // becomes "utm_source=(not set)", its source "(not set)" contains "not set", and the
            // result is true. Any exception while decoding leaves the result false.
            refUrl = URLDecoder.decode(refUrl, "utf-8");
            final String utmSource = extractUtmSource(refUrl);
            if (!TextUtils.isEmpty(utmSource) && utmSource.contains("not set")) {
                utmNotSet = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return utmNotSet;
    }

    /**
     * Determines if the refUrl contains an ad campaign referral.
     */
    public static boolean isAdCampaignUrl(String refUrl) {
        boolean adCampaignUrl = false;
        if (!TextUtils.isEmpty(refUrl)) {
            // && binds tighter than ||, so any one of three forms gives true: a campaigntype=
            // prefix with campaignid= anywhere, an adsplayload= prefix with &ai= anywhere, or the
            // pcampaignid=inline|youtubeads| prefix.
            adCampaignUrl =
                    refUrl.startsWith("campaigntype=") &&
                            refUrl.contains("campaignid=") ||
                            refUrl.startsWith("adsplayload=") &&
                                    refUrl.contains("&ai=") ||
                            refUrl.startsWith("pcampaignid=inline|youtubeads|");
        }
        return adCampaignUrl;
    }

    /**
     * Handles the install referrer once, flagging ad campaign installs.
     */
    public static void handleFirstLaunchReferrer(Context context, String refUrl) {

        // Goes ahead only when AppUtils.isDeviceUnsafe() is false and the "receiver_music"
        // preference is still unset. The flag is written before the referrer is classified, so a
        // later call skips this block even if a branch below throws.
        if (!AppUtils.isDeviceUnsafe() &&
                // Use flag to make sure this only runs once
                !MusicApp.defaultPrefs.getBoolean("receiver_music", false)) {
            MusicApp.defaultPrefs.edit()
                    .putBoolean("receiver_music", true)
                    .apply();

            // The ad-campaign test is checked before the utm test. Both flagged cases call
            // markAdmobOpened and differ only in the label they log; any other referrer, including
            // null or empty, goes to AppUtils.openCountrySite.
            if (isAdCampaignUrl(refUrl)) {
                markAdmobOpened(context);
                AppEventLogger.logBuyUser("open for admob");
            } else if (isUtmNotSet(refUrl)) {
                markAdmobOpened(context);
                AppEventLogger.logBuyUser("open for facebook");
            } else {
                AppUtils.openCountrySite(context);
            }
        }
    }

    /**
     * Sets a campaign flag and notifies the campaign tracker.
     */
    public static void markAdmobOpened(Context context) {
        // The static flag is set before the tracker is called, so anything that reads
        // FeatureFlags.admobOpened during trackAdmob already sees true.
        FeatureFlags.admobOpened = true;
        CampaignTracker.getInstance(context).trackAdmob();
    }

    /**
     * Sets a campaign flag and notifies the campaign tracker.
     */
    public static void markFacebookOpened(Context context) {
        FeatureFlags.facebookOpened = true;
        CampaignTracker.getInstance(context).trackFacebook();
    }

    /**
     * Sets a campaign flag and notifies the campaign tracker.
     */
    public static void markOtherOpened(Context context) {
        FeatureFlags.otherOpened = true;
        CampaignTracker.getInstance(context).trackOther();
    }

    /**
     * Flags the song's MediaStore row as both ringtone and alarm, then writes its URI as the
     * system ringtone and shows its title in a toast. An UnsupportedOperationException from the
     * update returns before the system setting is touched; a SecurityException from the query or
     * from the Settings write is swallowed without a message.
     */
    public static void setAsRingtone(Context context,long songId){
        ContentResolver resolver = context.getContentResolver();
        // Set the flag in the database to mark this as a ringtone
        Uri uri = getSongUri(songId);
        try {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1");
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, "1");
            resolver.update(uri, values, null, null);
        } catch (UnsupportedOperationException ignored) {
            return;
        }

        String[] cols = new String[]{
                MediaStore.Audio.Media.TITLE
        };

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    cols,
                    BaseColumns._ID + "=?",
                    new String[]{String.valueOf(songId)}, null);
            // Exactly one row with this ID must come back; zero rows leave the system ringtone
            // setting and the toast untouched.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                Settings.System.putString(resolver, Settings.System.RINGTONE, uri.toString());
                String message = context.getString(R.string.x_has_been_set_as_ringtone, cursor.getString(0));
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds up the durations in milliseconds and formats the total, so songs of 90000 and 150000 ms
     * give "2 " followed by the plural string and " • 4:00". The singular string is used only for
     * exactly one song, so an empty list reads as 0 with the plural and 0:00.
     */
    public static String getTrackSummary(Context context, List<Song> songs) {
        String songString = songs.size() == 1 ?
                context.getResources().getString(R.string.song) : context.getResources().getString(R.string.songs);
        long duration = 0;
        for (int i = 0; i < songs.size(); i++) {
            duration += songs.get(i).getDuration();
        }
        return songs.size() + " " + songString + " • " + formatDuration(duration);
    }

    /**
     * Truncates to whole seconds and gives m:ss under an hour, otherwise h:mm:ss. For example,
     * 3725000 ms is 62 minutes 5 seconds and becomes "1:02:05".
     */
    public static String formatDuration(long duration){
        String formattedDuration;
        long millis = duration;
        long minutes = (millis / 1000) / 60;
        long seconds = (millis / 1000) % 60;
        if (minutes < 60) {
            formattedDuration = String.format("%01d:%02d", minutes, seconds);
        } else {
            long hours = minutes / 60;
            minutes = minutes % 60;
            formattedDuration = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return formattedDuration;
    }

    /**
     * Returns the remainder of the integer {@code value} divided by 1000.
     */
    public static int remainderOf1000(int value) {
        // Java's % keeps the sign of value, so -1234 gives -234.
        return value % 1000;
    }

    /**
     * One "_id IN (…)" selection serves both the query and the delete. The cursor is read first,
     * so the IDs and file paths are in hand before the rows go. Playback is cleared before the
     * database rows are deleted, and the files are removed last.
     */
    public static void deleteSongs(Context context, List<Song> songs) {
        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.MediaColumns.DATA
        };
        StringBuilder select = new StringBuilder();

        // IDs 3, 7 and 9 produce "_id IN (3,7,9)".
        select.append(BaseColumns._ID + " IN (");

        for (int i = 0; i < songs.size(); i++) {
            select.append(songs.get(i).id);

            if (i < songs.size() - 1)
                select.append(",");
        }
        select.append(")");


        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, select.toString(), null, null);

            if (cursor != null) {
                // Step 1: Remove selected tracks from playback.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    // Each row is looked up again as a Song so that PlaybackController can drop it
                    // from playback; IDs with no matching Song are skipped.
                    Song song = MediaRepository.getSongById(context, id);
                    if(song != null){
                        PlaybackController.removeSong(song);
                    }
                    cursor.moveToNext();
                }


                // Step 2: Remove selected tracks from the database
                context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        select.toString(), null);

                // Step 3: Remove files from card
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    // Every branch moves the cursor on, so the loop keeps going past a file that
                    // can't be deleted, one blocked by a SecurityException, or a null path, for
                    // which the File constructor throws NullPointerException; a failed delete is
                    // only logged.
                    try {
                        File f = new File(name);
                        if (!f.delete()) {
                            Log.e("MusicUtils", "Failed to delete file " + name);
                        }
                        cursor.moveToNext();
                    } catch (SecurityException ex) {
                        cursor.moveToNext();
                    } catch (NullPointerException e) {
                        Log.e("MusicUtils", "Failed to find file " + name);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // Notifying the top-level media URI reaches observers of any media content. The toast
            // count is songs.size(), the number of songs requested.
            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
            Toast.makeText(context, context.getString(R.string.deleted_x_songs, songs.size()), Toast.LENGTH_SHORT).show();
        } catch (SecurityException ex) {
            // The normal path closes the cursor only inside the non-null branch above, so a
            // SecurityException from the query or the delete closes it here and skips the
            // notification and the toast.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A single thread shared across the app; SongUrlResolver runs its address lookups here, so
     * those tasks run one at a time in the order they were submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean isFavoritesPlaylist(Context context, Playlist playlist) {
        // Favorites is recognised only by its name matching the localized favorites string, so the
        // match depends on the current language resources.
        return (playlist.name != null && playlist.name.equals(context.getString(R.string.favorites)));
    }

    public static Playlist getFavoritesPlaylist(Context context) {
        return PlaylistRepository.getPlaylistByName(context, context.getString(R.string.favorites));
    }

    /**
     * Looks up the playlist under the name that PlaylistHelper.getFavoritesKey derives from the
     * favorites string. toggleFavorite uses this one when adding, while checking and removing go
     * through getFavoritesPlaylist.
     */
    private static Playlist getOrCreateFavorites(Context context) {
        return PlaylistRepository.getPlaylistByName(context,
                PlaylistHelper.getFavoritesKey(context, context.getString(R.string.favorites)));
    }

    public static boolean isFavorite(Context context, Song song) {
        // The playlist found by name is dereferenced at once, so the favorites playlist must
        // already exist when this is called.
        Playlist playlist = getFavoritesPlaylist(context);
        return PlaylistHelper.containsSong(context, playlist.id, song.id);
    }

    public static void toggleFavorite(Context context, Song song) {
        // Membership is read first, and that result decides whether the song is removed or added,
        // so each call flips the state once.
        if (isFavorite(context, song)) {
            // Already a favorite, remove it!
            PlaylistHelper.removeSongFromPlaylist(context, song, getFavoritesPlaylist(context).id);
        } else {
            // Not a favorite, add it!
            PlaylistHelper.addSongToPlaylist(context, song, getOrCreateFavorites(context).id, false);
        }
    }

    /**
     * A null or empty artist counts as known. Otherwise the trimmed, lower-cased text must equal
     * "unknown" or "<unknown>", so " Unknown " counts as unknown.
     */
    public static boolean isUnknownArtist(String artist) {
        boolean unknown = false;
        if (!TextUtils.isEmpty(artist)) {
            artist = artist.trim().toLowerCase();
            if (artist.equals("unknown") || artist.equals("<unknown>")) {
                unknown = true;
            }
        }
        return unknown;
    }

    /**
     * Reduces a title to a single upper-case index letter after dropping a leading "the " or "a ".
     * For example, "The Night" gives "N", "A Day" gives "D", and null or empty input gives "".
     */
    public static String getSortKey(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            sortKey = "";
        } else {
            sortKey = sortKey.trim().toLowerCase();
            if (sortKey.startsWith("the ")) {
                sortKey = sortKey.substring(4);
            } else if (sortKey.startsWith("a ")) {
                sortKey = sortKey.substring(2);
            }
            sortKey = sortKey.isEmpty() ? "" : String.valueOf(sortKey.charAt(0)).toUpperCase();
        }

        return sortKey;
    }
}
