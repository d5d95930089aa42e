/*
 * Lets the user pick songs from the whole library and add them to the playlist named by the
 * intent's "data" extra. Two SongLoader callbacks fill songs (every song) and selectedSongs (the
 * songs already in that playlist). Each callback calls showSongs, which sorts songs, builds a new
 * SongAdapter and re-marks the playlist's songs as selected. The adapter's selection listener
 * keeps the select-all icon, the allSelected flag and the title count in step. The title's right
 * button turns the selected adapter positions back into songs and merges their ids into the
 * playlist row kept by the DAO session.
 */
package com.cyrimex.freemusic.songbills;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.SongAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.DaoSession;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 添加歌曲
 *
 */
public class BillAddSongsActivity extends BaseLibraryItem {

    /**
     * All songs, sorted by pinyin title in showSongs. Adapter positions and selection keys index
     * into this sorted order.
     */
    private List<SongBean> songs = new ArrayList<>();
    /**
     * Songs already in the playlist, from getSongsInPlayList; restoreSelection marks each entry of
     * songs that this list contains.
     */
    private List<SongBean> selectedSongs = new ArrayList<>();
    private SongAdapter adapter;
    private RecyclerView songList;
    private ImageView selectAllIcon;

    /**
     * True only after the adapter reported every song selected; the select-all click reads it to
     * choose between clearing and selecting all.
     */
    private boolean allSelected = false;

    /**
     * Playlist name from the "data" intent extra, used both to load its current songs and to find
     * or create its row on save.
     */
    private String listName;

    @Override
    protected String getTitleText() {
        // Initial title before any selection, e.g. "0 " followed by the songs_selected text.
        return formatSelectedCount(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_add_songs_layout);

        listName = getIntent().getStringExtra("data");

        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setRightImageResource(R.drawable.music_btn_feedback_selector);
        getTitleView().setRightOnClickLister(new View.OnClickListener() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onClick(View v) {
                // Nothing is saved when no adapter has been built yet or the name is empty; the
                // event and toast after this block still follow.
                if (adapter != null && !PathUtils.isEmpty(listName)) {
                    Map<Integer, Integer> selections = adapter.getSelectedPositions();
                    DaoSession daoSession = AppContext.getDaoSession();
                    SongListBeanDao songListBeanDao = daoSession.getSongListBeanDao();
                    SongBeanDao songBeanDao = daoSession.getSongBeanDao();
                    // The row is matched with like() on the plain name and read with unique(), so
                    // at most one playlist row is expected for that name.
                    SongListBean bean = songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.like(listName)).unique();
                    // A playlist with no row for listName (deleted since this screen opened) is
                    // stored again with the chosen songs, as updateSongList does for a new name.
                    if (bean == null) {
                        bean = new SongListBean(listName, new ArrayList<>());
                    }
                    // This id list is changed in place and written back by insertOrReplace(bean)
                    // below.
                    ArrayList<Long> songIdList = bean.getMSongBeanList();
                    // Keys of the selection map are adapter positions, which equal indexes into
                    // the sorted songs list.
                    for (Map.Entry<Integer, Integer> entry : selections.entrySet()) {
                        Integer index = entry.getKey();
                        SongBean songBean = songs.get(index);
                        // Ids already in the playlist are skipped; e.g. a stored list [4, 9] with
                        // selected ids 9 and 12 ends as [4, 9, 12], provided song 12 still has a
                        // row.
                        if (!songIdList.contains(songBean.getId())) {
                            // A song id is added only if a SongBean row with that id still exists
                            // in the database.
                            SongBean queryFromDB = songBeanDao.queryBuilder().where(SongBeanDao.Properties.Id.eq(songBean.getId())).unique();
                            if (queryFromDB != null) {
                                songIdList.add(songBean.getId());
                            }
                        }
                    }
                    // insertOrReplace covers both a newly created row and one that already
                    // existed.
                    songListBeanDao.insertOrReplace(bean);
                    BillAddSongsActivity.this.finish();
                }
                // Subscribers of "SERVICE_TO_ADDBILL" are told that playlist contents may have
                // changed.
                RxBus.get().post("SERVICE_TO_ADDBILL", new PlaybackState());
                ToastHelper.showToast(BillAddSongsActivity.this, BillAddSongsActivity.this.getString(R.string.playing_like, listName));
            }
        });
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillAddSongsActivity.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Both loads call showSongs, so the adapter is built once per callback. The last callback
        // to finish decides what is shown. Each rebuild starts from an empty selection.
        SongLoader.getInstance().getAllSongs(new SongListCallback() {
            @Override
            public void onSongsLoaded(List<SongBean> songs) {
                // The list is cleared before adding, so a repeated load replaces the songs instead
                // of duplicating them.
                if (BillAddSongsActivity.this.songs != null) {
                    BillAddSongsActivity.this.songs.clear();
                }
                BillAddSongsActivity.this.songs.addAll(songs);

                showSongs();
            }
        });

        SongLoader.getInstance().getSongsInPlayList(listName, new SongListCallback() {
            @Override
            public void onSongsLoaded(List<SongBean> songs) {
                // Cleared first for the same reason, so restoreSelection only sees the playlist's
                // latest contents.
                if (selectedSongs != null) {
                    selectedSongs.clear();
                }
                selectedSongs.addAll(songs);
                showSongs();
            }
        });
    }

    @Override
    protected void onContentSet() {

        songList = (RecyclerView) findViewById(R.id.add_songs_list);
        selectAllIcon = (ImageView) findViewById(R.id.select_all);
        findViewById(R.id.select_all_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allSelected picks the action: -1 when every song is marked, otherwise the song
                // count (0 while songs is null).
                if (allSelected) {
                    adapter.selectUpTo(-1);
                } else {
                    adapter.selectUpTo(songs == null ? 0 : songs.size());
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        songList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }


    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    private String formatSelectedCount(int count) {
        // e.g. a count of 3 gives "3 " followed by the songs_selected text.
        return "" + count + " " + getString(R.string.songs_selected);
    }

    private void showSongs() {

        // Sorting in place before the adapter is built keeps the adapter, restoreSelection and the
        // save handler all working on the same order.
        Collections.sort(songs, new TitleComparator());

        adapter = new SongAdapter(songs);
        adapter.setListener(new SongAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean selected, int size) {
                // Any deselection clears the select-all icon; a selection checks it only when size
                // equals the song count, e.g. with 5 songs size 5 checks it and size 4 clears it.
                if (!selected) {
                    updateSelectAll(false);
                }
                if (selected) {
                    if (songs != null && songs.size() > 0 && size == songs.size()) {
                        updateSelectAll(true);
                    } else {
                        updateSelectAll(false);
                    }
                }

                getTitleView().setTitle(formatSelectedCount(size));
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleSelection(position);
            }
        });

        songList.setAdapter(adapter);

        // Must run after the new adapter is set, because it toggles positions on that adapter.
        restoreSelection();
    }

    private void restoreSelection() {
        for (int i = 0; i < songs.size(); i++) {
            SongBean songBean = songs.get(i);
            // Membership relies on SongBean equality through List.contains; each match is toggled
            // once, at its index in the sorted list.
            if (selectedSongs.contains(songBean)) {
                adapter.toggleSelection(i);
            }
        }
    }

    private class TitleComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTitles((SongBean) lhs, (SongBean) rhs);
        }

        public int compareTitles(SongBean s1, SongBean s2) {
            // Compares getTitlePY values ignoring case, so titles differing only in letter case
            // sort as equal.
            return s1.getTitlePY().compareToIgnoreCase(s2.getTitlePY());

        }
    }

    /**
     * The icon and allSelected change together here and nowhere else, so the flag always matches
     * what the icon shows.
     */
    private void updateSelectAll(boolean isSelect) {
        if (isSelect) {
            selectAllIcon.setImageResource(R.drawable.ic_choose_playlist_prd);
        } else {
            selectAllIcon.setImageResource(R.drawable.ic_choose_playlist);
        }
        this.allSelected = isSelect;
    }

}
