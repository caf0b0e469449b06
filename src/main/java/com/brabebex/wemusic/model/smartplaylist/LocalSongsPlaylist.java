/*
 * Smart playlist with the fixed id -2, listing the app's downloads first, then media store music.
 * Media rows whose file path matches a download's path are dropped, so a downloaded file is not
 * listed twice. If the media store query is refused for lack of permission, only the downloads are
 * returned.
 */
package com.brabebex.wemusic.model.smartplaylist;

import android.content.Context;
import android.provider.MediaStore;

import com.brabebex.wemusic.R;
import com.brabebex.wemusic.data.MediaRepository;
import com.brabebex.wemusic.model.AbsCustomPlaylist;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The songs on the device: the app's downloads, then the music the media store knows that is not
 * one of them.
 */
public class LocalSongsPlaylist extends AbsCustomPlaylist {

    public LocalSongsPlaylist(Context context) {
        super(-2, context.getString(R.string.local_songs));
    }

    @Override
    public ArrayList<Song> getSongs(Context context) {
        ArrayList<Song> songs = DownloadDao.getAllDownloads(context);
        // The HashSet also takes a null path, so if any download has none, a media song with a
        // null path is dropped as well.
        HashSet<String> paths = new HashSet<>();
        for (Song song : songs) {
            paths.add(song.data);
        }
        ArrayList<Song> mediaSongs;
        try {
            // Only rows flagged IS_MUSIC = 1 are included, in the media store's default order.
            mediaSongs = MediaRepository.getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST},
                    MediaStore.Audio.Media.IS_MUSIC + " = 1", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER));
        } catch (SecurityException e) {
            // No storage permission: only the downloads
            return songs;
        }
        // Media songs are appended after the downloads in the query's order.
        for (Song song : mediaSongs) {
            if (!paths.contains(song.data)) {
                songs.add(song);
            }
        }
        return songs;
    }
}
