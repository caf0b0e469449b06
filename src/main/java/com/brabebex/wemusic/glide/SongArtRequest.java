/*
 * Builds a Glide bitmap request for a song's art, transcoded into a PaletteBitmap so callers get
 * the image together with its Palette. A caller chains AlbumArtLoader.from(manager, song),
 * withContext(ctx), asPaletteBitmap(ctx) and build(). withContext is required because build reads
 * the loader's context for the error drawable. The model is the song's image URL or, for a local
 * song without one, the song's MediaStore album-art URI.
 */
package com.brabebex.wemusic.glide;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.glide.palette.PaletteBitmap;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.util.MusicUtils;

/**
 * Glide request for a song's art: the song's image URL, or for a local song its MediaStore album art.
 */
public class SongArtRequest {

    public static class AlbumArtLoader {
        final RequestManager requestManager;
        final Song song;
        /**
         * Not final and set only by withContext; it stays null until then.
         */
        Context context;

        private AlbumArtLoader(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static AlbumArtLoader from(RequestManager requestManager, Song song) {
            return new AlbumArtLoader(requestManager, song);
        }

        public AlbumArtLoader withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * This context only gives the transcoder its bitmap pool; the error drawable still uses
         * the one from withContext.
         */
        public PaletteBitmapLoader asPaletteBitmap(Context context) {
            return new PaletteBitmapLoader(this, context);
        }

        /**
         * For a local song with id 42 and no image, the model is getSongUri(42) followed by
         * "/albumart". A remote song without an image keeps its empty or null value.
         */
        String getModel() {
            String image = song.getSongimages();
            if (TextUtils.isEmpty(image) && song.isLocalSong()) {
                image = MusicUtils.getSongUri(song.id) + "/albumart";
            }
            return image;
        }
    }

    public static class PaletteBitmapLoader {
        private final AlbumArtLoader loader;
        private final Context context;

        private PaletteBitmapLoader(AlbumArtLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        public BitmapRequestBuilder<String, PaletteBitmap> build() {
            return loader.requestManager.load(loader.getModel())
                    .asBitmap()
                    .transcode(new PaletteBitmap.Transcoder(context), PaletteBitmap.class)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(ContextCompat.getDrawable(loader.context, R.drawable.default_album_art));
        }
    }
}
