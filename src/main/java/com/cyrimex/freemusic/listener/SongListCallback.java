package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.SongBean;

import java.util.Collections;
import java.util.List;

/**
 * Receives a loaded song list (never null), on the main thread. Also usable where a
 * SongListener is expected: a single song arrives as a one-element list, null as an empty one.
 */
public interface SongListCallback extends SongListener {

    void onSongsLoaded(List<SongBean> songs);

    @Override
    default void onSongLoaded(SongBean song) {
        onSongsLoaded(song == null ? Collections.<SongBean>emptyList() : Collections.singletonList(song));
    }
}
