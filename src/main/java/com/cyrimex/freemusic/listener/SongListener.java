package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.SongBean;

/**
 * Receives one song, or null when there is none.
 */
public interface SongListener {

    void onSongLoaded(SongBean song);
}
