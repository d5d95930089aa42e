/*
 * One-method callback through which a caller hands over the loaded playlists.
 */
package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.SongListBean;

import java.util.List;

/**
 * Receives all playlists.
 */
public interface SongBillListener {

    void onSongListsSelected(List<SongListBean> lists);
}
