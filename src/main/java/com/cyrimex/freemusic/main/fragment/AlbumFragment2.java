/*
 * Inflates the album panel of the play-detail screen and keeps its album ImageView. It implements
 * PlaybackListener, but both callbacks have empty bodies, so progress and song changes leave the
 * view as it is.
 */
package com.cyrimex.freemusic.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.listener.PlaybackListener;

public class AlbumFragment2 extends Fragment implements PlaybackListener {
    private ImageView albumImage;

    public static AlbumFragment2 newInstance() {
        return new AlbumFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playdetail_ablum_fragment, container, false);
        // The reference is set only once the layout is inflated, so it is null before onCreateView
        // runs.
        albumImage = (ImageView) rootView.findViewById(R.id.image_view_album);
        return rootView;
    }

    @Override
    public void onPlayProgress(int progress, int duration) {

    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {

    }

}
