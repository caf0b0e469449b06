/*
 * Declares the playback API a player exposes: the data source, transport state, position and
 * duration queries, seeking and notification refresh. It also declares a listener with callbacks
 * for track change, pause and stop.
 */
package com.brabebex.wemusic.service.control;

public interface PlaybackControls {
    interface PlaybackListener {
        void onTrackChanged();

        void onPlaybackPaused();

        void onPlaybackStopped();
    }

    void setDataSource(String path);

    public void addListener(PlaybackListener listener);

    public boolean isShuffling();
    public boolean isRepeating();
    public boolean handleAction(String action);
    public boolean isPrepared();
    public boolean isPlaying();
    public int getPosition();
    public int getDuration();
    public void updateNotification();
    public void pause();
    public int getQueueIndex(int index);
    boolean seekTo(float percent);
    public int getCurrentIndex();
}
