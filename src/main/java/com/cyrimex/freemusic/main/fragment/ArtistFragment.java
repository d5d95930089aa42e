/*
 * Lists artists sorted by their pinyin key in a vertical list with dividers. onStart and each
 * "SERVICE_TO_DELTE" bus event call requestData, and SongLoader returns distinct artists through
 * onSongsLoaded. That method copies and sorts the list, builds a new adapter, and opens
 * ArtistListActivity for a tapped row. Bus registration runs from onCreate to onDestroy, so a
 * result can arrive while no view exists, which onSongsLoaded checks for.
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
import com.cyrimex.freemusic.adapter.ArtistAdapter;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.view.HonorMySideBar;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.ArtistListActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌手列表
 */

public class ArtistFragment extends Fragment implements SongListCallback {
    private RecyclerView artistList;
    /**
     * Assigned by casting the host in onAttach, so the host must be a MainActivity.
     */
    public MainActivity mainActivity;
    private ArtistAdapter artistAdapter;

    /**
     * 索引表
     */
    private Map<String, Integer> letterIndexMap = new HashMap<>();
    private HonorMySideBar sideBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with unregister in onDestroy(). Keep both, or the bus keeps delivering to this
        // fragment.
        RxBus.get().register(this);
    }


    public ArtistFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.artist_layout, container, false);
        sideBar = (HonorMySideBar) vRoot.findViewById(R.id.py);
        artistList = (RecyclerView) vRoot.findViewById(R.id.artist_list);
        //添加分割线
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        artistList.setLayoutManager(llm);//必备实例
        artistList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        return vRoot;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each call to onStart() reloads the artist list. The result arrives through onSongsLoaded.
        requestData(null);
    }

    /**
     * Main-thread bus subscriber. The state argument is ignored, so onStart passes null.
     */
    @Subscribe(
            tags = {
                    @Tag("SERVICE_TO_DELTE")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getDistinctArtists(this);
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSongsLoaded(final List<SongBean> songs) {
        List<SongBean> sortSongs;

        // Sorting a copy leaves the list SongLoader passed in its original order.
        sortSongs = new ArrayList<>();
        sortSongs.addAll(songs);
        // Orders by getArtistPY, ignoring case. For example, keys "abc" and "ABD" compare as "abc"
        // before "ABD". A null key would throw during the sort.
        Collections.sort(sortSongs,new PinyinComparator());

        artistAdapter = new ArtistAdapter(sortSongs);

        artistAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // sortSongs is the same list the adapter was built from, so pos points at the
                // clicked artist.
                ArtistListActivity.start(getActivity(), sortSongs.get(pos).getArtist(),"");
            }
        });

        // The view is created in onCreateView and the bus stays registered without it. When no
        // view exists, the adapter is built but not shown.
        if (
                null != artistList
                )
        {
            artistList.setAdapter(artistAdapter);
        }


    }

    /**
     * 拼音最终排列
     */
    private class PinyinComparator implements Comparator {

        /**
         * Raw Comparator: every element must be a SongBean or the cast throws ClassCastException.
         */
        public int compare(Object o1, Object o2) {
            return compareByPinyin((SongBean)o1,(SongBean) o2);
        }



        public int compareByPinyin(SongBean a, SongBean b) {
            // compareToIgnoreCase orders by character code after case folding, so keys with digits
            // sort before letters.
            return (a.getArtistPY()).compareToIgnoreCase(b.getArtistPY());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
