/*
 * Records, per content id, the last time it was marked in a private preferences file, and turns
 * that time into a Glide cache signature. Marking an id changes its signature, so images cached
 * under the old signature stop matching. Ids never marked all share the signature built from 0.
 */
package com.brabebex.wemusic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ArtistSignatureStore {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ArtistSignatureStore instance;

    private final SharedPreferences preferences;

    private ArtistSignatureStore(Context context) {
        preferences = context.getSharedPreferences("artist_signatures",
                Context.MODE_PRIVATE);
    }

    public static ArtistSignatureStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the long-lived singleton holds no reference to
            // an activity.
            instance = new ArtistSignatureStore(context.getApplicationContext());
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    public void markTimestamp(String contentId) {
        // commit writes to disk synchronously, so a following getTimestamp already sees the new
        // value.
        preferences.edit().putLong(contentId, System.currentTimeMillis()).commit();
    }

    public long getTimestamp(String contentId) {
        return preferences.getLong(contentId, 0L);
    }

    public com.bumptech.glide.signature.StringSignature getSignatureKey(String contentId) {
        return new com.bumptech.glide.signature.StringSignature(String.valueOf(getTimestamp(contentId)));
    }
}
