/*
 * Mutable snapshot of playback: an index, the current song, a playlist and a playing flag. Setters
 * store exactly what they get, keeping the caller's list reference. Nothing here ties position to
 * the playlist or to currentSong, so callers must keep them consistent.
 */
package com.cyrimex.freemusic.model;

import com.cyrimex.freemusic.entity.SongBean;

import java.util.List;

public class PlaybackState {

    private int position;

    private SongBean currentSong;

    private List<SongBean> playlist;

    private boolean playing;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SongBean getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(SongBean currentSong) {
        this.currentSong = currentSong;
    }

    public List<SongBean> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<SongBean> playlist) {
        this.playlist = playlist;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
