package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.SongBean;

/**
 * Playback updates from the service, on the main thread.
 */
public interface PlaybackListener {

    /**
     * Position and duration of the current song, in ms.
     */
    void onPlayProgress(int progress, int duration);

    /**
     * The current song (may be null) and whether it is playing.
     */
    void onSongChanged(SongBean song, boolean isPlaying);
}
