/*
 * Loads the played-songs history through SongLoader and shows it in a vertical RecyclerView with
 * divider lines. A reload is requested in onStart and again whenever RxBus posts on the
 * SERVICE_TO_ADDBILL or SERVICE_TO_DELTE tags. SongLoader answers through onSongsLoaded, which
 * binds the list and sends taps to UiToServiceUtil.
 */
package com.cyrimex.freemusic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.HistoryAdapter;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.List;

/**
 * Shows the songs that have been played. Each load builds a fresh HistoryAdapter
 * rather than updating the existing one.
 */
public class HistoryFragment extends Fragment implements SongListCallback {

    private RecyclerView recyclerView = null;
    MainActivity mActivity;
    private HistoryAdapter adapter;
    private boolean created = false;

    /**
     * The PlaybackState argument is never read: the call from onStart passes null, and both kinds
     * of bus event trigger the same full reload.
     */
    @Subscribe(tags = {@Tag("SERVICE_TO_ADDBILL"), @Tag("SERVICE_TO_DELTE")}, thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getPlayedSongs(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that pairing the bus would keep holding
        // this fragment.
        RxBus.get().register(this);
        created = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw ClassCastException
        // on attach.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onStart() {
        Log.d("MainFragment", "onStart: History");
        super.onStart();
        // onStart runs after onCreateView, so recyclerView is already set when the loaded songs
        // come back.
        requestData(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_history_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        return view;
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        // The same songs list is captured by the click listener below, so a tap's position indexes
        // the list this adapter was built from.
        adapter = new HistoryAdapter(songs);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the whole history list plus the tapped index to the service helper; for
                // example, tapping the third row passes position 2.
                UiToServiceUtil.getInstance().addSongsToList(songs, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
