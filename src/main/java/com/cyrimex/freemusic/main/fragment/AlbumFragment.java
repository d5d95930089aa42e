/*
 * Shows albums in a two-column grid built from SongLoader's distinct-album query. onStart and each
 * "SERVICE_TO_DELTE" bus event call requestData, and SongLoader returns the list through
 * onSongsLoaded. Each result builds a new adapter whose click opens AlbumListActivity for the
 * tapped album. The bus registration lasts from onCreate to onDestroy, which is longer than the
 * view.
 */
package com.cyrimex.freemusic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.AlbumAdapter;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.AlbumListActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.List;

/**
 * 专辑列表
 */

public class AlbumFragment extends Fragment implements SongListCallback {
    /**
     * Set by casting the host in onAttach, so attaching this fragment to any activity other than
     * MainActivity throws ClassCastException.
     */
    MainActivity mainActivity;
    private RecyclerView albumList;
    private boolean created = false;
    private AlbumAdapter albumAdapter;

    public AlbumFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each call to onStart() reloads the album list. The result arrives later through onSongsLoaded.
        requestData(null);
    }


    /**
     * Bus subscriber delivered on the main thread. The PlaybackState argument is not read, which
     * is why onStart can pass null.
     */
    @Subscribe(
            tags = {
                    @Tag("SERVICE_TO_DELTE")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getDistinctAlbums(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSongsLoaded(final List<SongBean> songs) {

        // Each load replaces the adapter. The click listener keeps this call's songs list, so a
        // click position indexes the same list the adapter shows.
        albumAdapter = new AlbumAdapter(songs);
        albumAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String albumsPath=songs.get(pos).getAlbumsPath();
                // Opens the album screen with the album name, an empty second argument and the
                // album path taken from the clicked row.
                AlbumListActivity.start(getActivity(), songs.get(pos).getAlbums(),"",albumsPath);
            }
        });

            // albumList is assigned only in onCreateView(LayoutInflater, ...), so that must have run before a
            // load result arrives.
            albumList.setAdapter(albumAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity= (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with unregister in onDestroy(). Keep both, or the bus keeps delivering to this
        // fragment.
        RxBus.get().register(this);
        created=true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.ablum_layout, container, false);
        albumList = (RecyclerView) vRoot.findViewById(R.id.ablum_list);
        // Two columns per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
        albumList.setLayoutManager(layoutManager);
        return vRoot;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
