/*
 * Finds a download address for a song and hands the song to SongDownloader, choosing the lookup by
 * the song's runtime type and, for PlaylistSong, by its type number. The lookups that need a
 * network call run as AsyncTasks on MusicUtils.executor, so they queue one behind another.
 * doInBackground writes the address into a field of the song object itself (songUrl for
 * QQMusicBean, data for the others), and onPostExecute, back on the main thread, queues the
 * download and logs an event only when that address is non-empty. Any other song is queued at once
 * without a lookup. The caller gets nothing back; the outcome shows only through SongDownloader
 * and the logged events.
 */
package com.brabebex.wemusic.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baymax.util.ToastUtil;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.remote.BaiduMusicApi;
import com.brabebex.wemusic.remote.NetMusicApi;
import com.brabebex.wemusic.model.BaiduBean;
import com.brabebex.wemusic.model.NetMusic;
import com.brabebex.wemusic.model.PlaylistSong;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.model.SoundCloudModel;
import com.brabebex.wemusic.qqmusic.QQSearchClient;

/**
 * Resolves song URLs for downloading across all supported sources.
 */
public class SongUrlResolver {

    /**
     * Resolve the download URL for a song and start the download.
     *
     * @param song any Song-like object to resolve and download
     */
    public static void resolveDownloadUrl(Song song) {
        // A null song is dropped with no message.
        if (song == null) return;

        // The first type test that matches wins; whatever matches none of them falls to the final
        // else, SoundCloudModel included.
        if (song instanceof QQMusicBean) {
            // The toast appears before the background lookup starts; when the lookup yields an
            // empty address, nothing else is shown.
            ToastUtil.show(MusicApp.appContext, "Parseing download address", 0);
            // The anonymous task captures the song parameter and changes it in the background, so
            // the same instance, now holding its address, is what reaches SongDownloader.
            new AsyncTask<Void, Void, Song>() {
                @Override
                protected Song doInBackground(Void... params) {
                    ((QQMusicBean) song).songUrl = QQSearchClient
                            .getSongUrl(((QQMusicBean) song).songId);
                    return song;
                }

                @Override
                protected void onPostExecute(Song result) {
                    super.onPostExecute(result);
                    if (result != null
                            && !TextUtils.isEmpty(((QQMusicBean) result).songUrl)) {
                        SongDownloader.addDownloadTask(result);
                        AppEventLogger.logDownload(
                                result.title, "qq");
                    }
                }
            }.executeOnExecutor(MusicUtils.executor);
        } else if (song instanceof NetMusic) {
            ToastUtil.show(MusicApp.appContext, "Parseing download address", 0);
            new AsyncTask<Void, Void, Song>() {
                @Override
                protected Song doInBackground(Void... params) {
                    // Looks the address up by the song's inherited id; a null or empty result
                    // means no download is queued and no event is logged.
                    song.data = NetMusicApi
                            .getSongUrl(song.id);
                    return song;
                }

                @Override
                protected void onPostExecute(Song result) {
                    super.onPostExecute(result);
                    if (result != null
                            && !TextUtils.isEmpty(result.data)) {
                        SongDownloader.addDownloadTask(result);
                        AppEventLogger.logDownload(
                                result.title, "netmusic");
                    }
                }
            }.executeOnExecutor(MusicUtils.executor);
        } else if (song instanceof BaiduBean) {
            ToastUtil.show(MusicApp.appContext, "Parseing download address", 0);
            new AsyncTask<Void, Void, Song>() {
                @Override
                protected Song doInBackground(Void... params) {
                    // The lookup takes the bean's songId together with its all_rate value.
                    song.data = BaiduMusicApi
                            .getSongUrl(((BaiduBean) song).songId,
                                    ((BaiduBean) song).all_rate);
                    return song;
                }

                @Override
                protected void onPostExecute(Song result) {
                    super.onPostExecute(result);
                    if (result != null
                            && !TextUtils.isEmpty(result.data)) {
                        SongDownloader.addDownloadTask(result);
                        AppEventLogger.logDownload(
                                result.title, "baidu");
                    }
                }
            }.executeOnExecutor(MusicUtils.executor);
        } else if (song instanceof PlaylistSong) {
            PlaylistSong playlistSong = (PlaylistSong) song;
            ToastUtil.show(MusicApp.appContext, "Parseing download address", 0);
            // PlaylistSong.type picks the source: 2, 3 and 4 each get a background lookup, and any
            // other value is queued directly with the data it already holds.
            if (playlistSong.type == 2) {
                new AsyncTask<Void, Void, Song>() {
                    @Override
                    protected Song doInBackground(Void... params) {
                        // Uses playlistSong.songId, whereas the type 3 branch looks up by the
                        // inherited id.
                        song.data = QQSearchClient
                                .getSongUrl(playlistSong.songId);
                        return song;
                    }

                    @Override
                    protected void onPostExecute(Song result) {
                        super.onPostExecute(result);
                        if (result != null
                                && !TextUtils.isEmpty(song.data)) {
                            SongDownloader.addDownloadTask(result);
                            AppEventLogger.logDownload(
                                    song.title, "playlist qq");
                        }
                    }
                }.executeOnExecutor(MusicUtils.executor);
            } else if (playlistSong.type == 3) {
                new AsyncTask<Void, Void, Song>() {
                    @Override
                    protected Song doInBackground(Void... params) {
                        song.data = NetMusicApi
                                .getSongUrl(playlistSong.id);
                        return song;
                    }

                    @Override
                    protected void onPostExecute(Song result) {
                        super.onPostExecute(result);
                        if (result != null
                                && !TextUtils.isEmpty(song.data)) {
                            SongDownloader.addDownloadTask(result);
                            AppEventLogger.logDownload(
                                    song.title, "playlist netmusic");
                        }
                    }
                }.executeOnExecutor(MusicUtils.executor);
            } else if (playlistSong.type == 4) {
                new AsyncTask<Void, Void, Song>() {
                    @Override
                    protected Song doInBackground(Void... params) {
                        // Like the BaiduBean branch, but the rate comes from the playlist entry's
                        // own rate field.
                        song.data = BaiduMusicApi
                                .getSongUrl(playlistSong.songId,
                                        playlistSong.rate);
                        return song;
                    }

                    @Override
                    protected void onPostExecute(Song result) {
                        super.onPostExecute(result);
                        if (result != null
                                && !TextUtils.isEmpty(song.data)) {
                            SongDownloader.addDownloadTask(result);
                            AppEventLogger.logDownload(
                                    song.title, "playlist baidu");
                        }
                    }
                }.executeOnExecutor(MusicUtils.executor);
            } else {
                // No lookup on this path: the song is queued at once with whatever data it already
                // carries.
                SongDownloader.addDownloadTask(song);
                AppEventLogger.logDownload(
                        song.title, "playlist other");
            }
        } else {
            // The download is queued before the type check, which only chooses the label logged
            // with it.
            SongDownloader.addDownloadTask(song);
            // Check SoundCloud before default
            if (song instanceof SoundCloudModel) {
                AppEventLogger.logDownload(
                        song.title, "scound");
            } else {
                AppEventLogger.logDownload(
                        song.title, "other");
            }
        }
    }
}
