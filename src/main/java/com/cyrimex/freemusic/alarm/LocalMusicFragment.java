/*
 * Lists songs from SongLoader.getInternalSongs so the user can pick one. onViewCreated sets up a
 * vertical RecyclerView with dividers, and each onStart requests the songs. The onSongsLoaded
 * callback wraps them in a new adapter. A tap sends the chosen SongBean back to the host activity
 * under "data" with RESULT_OK, then finishes that activity.
 */
package com.cyrimex.freemusic.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.SongTitleAdapter;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.List;

public class LocalMusicFragment extends Fragment implements SongListCallback {

    /**
     * Stays null until onViewCreated assigns it; onSongsLoaded uses it without a null check.
     */
    private RecyclerView songList = null;
    private SongTitleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_music_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songList = (RecyclerView) view.findViewById(R.id.local_music_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        songList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Runs once per load and replaces the adapter. songList must already be set by onViewCreated(View, Bundle)
     * when results arrive.
     */
    @Override
    public void onSongsLoaded(final List<SongBean> songs) {
        adapter = new SongTitleAdapter(songs);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs SongBean to implement Parcelable. The position indexes the list
                // captured by this listener, which is the list the adapter shows.
                Intent i = new Intent();
                i.putExtra("data", (Parcelable) songs.get(position));
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        });
        songList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start repeats the request, so the list is rebuilt whenever the fragment becomes
        // visible again.
        SongLoader.getInstance().getInternalSongs(getActivity(), this);
    }
}
