/*
 * Shows all songs sorted by the pinyin form of their titles in a RecyclerView and marks the
 * current song. The fragment keeps one songs list that is also the adapter's data: onSongsLoaded
 * refills and sorts it in place, then notifies the adapter. Loads start in onStart and on
 * SERVICE_TO_DELTE bus events. Current-song changes arrive through the PlaybackListener registered
 * with UiToServiceUtil during onCreateView.
 */
package com.cyrimex.freemusic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cyrimex.freemusic.adapter.SongAdapter2;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.library.view.HonorMySideBar;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.util.RandomUtils;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongsFragment extends Fragment implements SongListCallback, PlaybackListener, HonorMySideBar.OnTouchingLetterChangedListener {
    /**
     * This instance is handed to SongAdapter2, so it must be changed in place, never reassigned,
     * for the adapter to see new data.
     */
    private List<SongBean> songs = new ArrayList<>();
    MainActivity activity;
    private boolean created = false;
    private RecyclerView recyclerView;

    private SongAdapter2 adapter;

    private HonorMySideBar sideBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; onResume calls loadInterstitialAd on it.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.songs_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.songs_list);
        sideBar = (HonorMySideBar) view.findViewById(R.id.py);
        sideBar.setOnTouchingLetterChangedListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        adapter = new SongAdapter2(songs, getActivity());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted songs list, which has the same order the adapter
                // shows, and the whole list goes to the service helper.
                UiToServiceUtil.getInstance().addSongsToList(songs, position);
            }
        });

        recyclerView.setAdapter(adapter);

        // Paired with removeListener in onDestroy().
        UiToServiceUtil.getInstance().addListener(this,this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        requestData(null);
    }

    /**
     * Unlike the song-list fragments, this one subscribes only to the delete tag.
     */
    @Subscribe(tags = {@Tag("SERVICE_TO_DELTE")}, thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state) {
        // The toast shows only for a real bus event whose state is playing. The null call from onStart()
        // just reloads.
        if (state != null) {
            if (state.isPlaying()){
                ToastHelper.showToast(getActivity(),getString(R.string.song_deleted_toast));
            }
        }
        SongLoader.getInstance().getAllSongs(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial load is requested only when RandomUtils.rollPercentage(15) returns true,
        // checked again on each resume.
        if (RandomUtils.rollPercentage(15)) {
            activity.loadInterstitialAd();
        }
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        // Clearing then adding keeps the list instance the adapter holds.
        this.songs.clear();
        this.songs.addAll(songs);
        // Sorting happens before the notify, so the adapter and tap positions use the same order.
        Collections.sort(this.songs, new TitlePinyinComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTouchingLetterChanged(String s) {

    }

    @Override
    public void onPlayProgress(int progress, int duration) {

    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        // The adapter decides how the current song is marked; isPlaying is not passed on.
        adapter.setCurrentSong(song);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register from onCreate(Bundle) and addListener from view creation, so no callbacks
        // arrive afterwards.
        RxBus.get().unregister(this);
        UiToServiceUtil.getInstance().removeListener(this);
    }

    /**
     * Compares songs only by getTitlePY, ignoring case. When two songs have equal pinyin,
     * Collections.sort is stable and keeps their loaded order.
     */
    private class TitlePinyinComparator implements Comparator<SongBean> {
        @Override
        public int compare(SongBean o1, SongBean o2) {
            return compareTitles(o1, o2);
        }

        public int compareTitles(SongBean s1, SongBean s2) {
            // Case is ignored, so titles whose pinyin is "abc" and "ABD" order as "abc" then
            // "ABD".
            return s1.getTitlePY().compareToIgnoreCase(s2.getTitlePY());
        }
    }

}
