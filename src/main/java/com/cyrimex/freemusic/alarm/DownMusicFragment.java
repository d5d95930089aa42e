package com.cyrimex.freemusic.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.b.o;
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

/**
 * Lists media-store songs. A tapped song is put in the result as the "data" extra with RESULT_OK.
 */
public class DownMusicFragment extends o implements SongListCallback {

    private RecyclerView songList = null;
    private SongTitleAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.down_music_layout, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        songList = (RecyclerView) view.findViewById(R.id.down_music_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(i());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        songList.a(new DividerItemDecoration(i(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Runs once per load and replaces the adapter. songList must already be set by a(View, Bundle)
     * when results arrive.
     */
    @Override
    public void onSongsLoaded(final List<SongBean> songs) {
        adapter = new SongTitleAdapter(songs);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // SongBean must be Parcelable or this cast throws. position indexes the list this
                // adapter was built from.
                i.putExtra("data", (Parcelable) songs.get(position));
                i().setResult(Activity.RESULT_OK, i);
                i().finish();
            }
        });
        songList.setAdapter(adapter);
    }

    @Override
    public void d() {
        super.d();
        // Queries the media store again on every call, and each result set builds a new adapter.
        SongLoader.getInstance().getMediaStoreSongs(i(), this);
    }
}
