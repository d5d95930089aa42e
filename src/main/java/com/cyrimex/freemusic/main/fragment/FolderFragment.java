/*
 * Lists song folders in a vertical list with dividers, using SongLoader's distinct-folders query,
 * one song per row. onStart and each "SERVICE_TO_DELTE" bus event call requestData, and SongLoader
 * answers through onSongsLoaded. Each result builds a new adapter whose click derives the folder
 * from the clicked song's file path and opens FolderListActivity. Bus registration spans onCreate
 * to onDestroy.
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
import com.cyrimex.freemusic.adapter.FolderAdapter;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.FolderListActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.util.SongLoader;

import java.io.File;
import java.util.List;

/**
 * 文件夹列表
 */

public class FolderFragment extends Fragment implements SongListCallback {
    /**
     * Set by casting the host in onAttach, so the host must be a MainActivity.
     */
    MainActivity mainActivity;

    private RecyclerView folderList;
    private boolean created = false;
    private FolderAdapter folderAdapter;

    public FolderFragment() {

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
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity= (MainActivity) context;
    }


    /**
     * Main-thread bus subscriber. The state argument is unused, so onStart passes null.
     */
    @Subscribe(
            tags = {
                    @Tag("SERVICE_TO_DELTE")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getDistinctFolders(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each call to onStart() reloads the folder list. The result arrives through onSongsLoaded.
        requestData(null);


    }


    @Override
    public void onSongsLoaded(final List<SongBean> songs) {

        // Replaced on every load. The click listener keeps this songs list, so positions match the
        // rows shown.
        folderAdapter = new FolderAdapter(songs);

            folderAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // The folder is the song file's parent. For example, "/sdcard/Music/a.mp3"
                    // gives the name "Music" and the path "/sdcard/Music". A path with no parent
                    // directory makes getParentFile return null.
                    File file = new File(songs.get(pos).getPath());
                    FolderListActivity.start(getActivity(), file.getParentFile().getName(), file.getParentFile().getPath());
                }
            });


            // folderList is assigned only in onCreateView(LayoutInflater, ...), so that must have run before
            // a load result arrives.
            folderList.setAdapter(folderAdapter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.folder_layout, container, false);
        folderList = (RecyclerView) vRoot.findViewById(R.id.folder_list);
        // One folder per row, stacked vertically.
        LinearLayoutManager llm= new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        folderList.setLayoutManager(llm);
        folderList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        return vRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
