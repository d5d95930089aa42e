/*
 * Lists every saved playlist and deletes the ones the user selects. loadData asks SongLoader for
 * all playlists, and this activity receives them in onSongListsSelected, which resets the
 * selection state and builds a fresh SongListSelectAdapter. That adapter's selection listener
 * drives the select-all icon, the allSelected flag and the title count. The confirm button deletes
 * each selected playlist by name, posts the change on the event bus and reloads the list.
 */
package com.cyrimex.freemusic.songbills;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.SongListSelectAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.DaoSession;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.entity.SongListBeanDao;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.ToastHelper;
import com.cyrimex.freemusic.listener.SongBillListener;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.List;
import java.util.Map;

/**
 * 歌单管理
 *
 */
public class BillMenuActivity extends BaseLibraryItem implements SongBillListener {

    /**
     * Playlists from the last load; adapter positions index into this list, and it may be null if
     * the loader delivers null.
     */
    private List<SongListBean> lists;
    private SongListSelectAdapter adapter;
    private ImageView selectAllIcon;
    private LinearLayout confirmButton;

    private RecyclerView songList;

    /**
     * Set only by updateSelectAll; the select-all click reads it to choose between clearing and
     * selecting every playlist.
     */
    private boolean allSelected = false;

    @Override
    protected String getTitleText() {
        // e.g. "0" directly followed by the playlist_manager_playlists text, since
        // formatSelectedCount adds no space.
        return formatSelectedCount(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_menu_layout);

        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillMenuActivity.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // This activity is the listener. onSongListsSelected replaces the adapter on every load,
        // including the reload after a delete.
        SongLoader.getInstance().getAllSongLists(this);
    }

    @Override
    protected void onContentSet() {

        selectAllIcon = (ImageView) findViewById(R.id.select_all);
        findViewById(R.id.select_all_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    adapter.selectUpTo(-1);
                } else {
                    // -1 when every playlist is already selected, otherwise the playlist count, or
                    // 0 while lists is null.
                    adapter.selectUpTo(lists == null ? 0 : lists.size());
                }
            }
        });
        songList = (RecyclerView) findViewById(R.id.bill_munu_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        songList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        confirmButton = (LinearLayout) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are turned off before the deletes run and turned back on after them.
                confirmButton.setClickable(false);
                if (adapter != null) {
                    // Keys are adapter positions, used as indexes into lists from the same load.
                    Map<Integer, Integer> selectedItems = adapter.getSelectedItems();
                    DaoSession daoSession = AppContext.getDaoSession();
                    SongListBeanDao songListBeanDao = daoSession.getSongListBeanDao();
                    SongListBean fromDBbean;
                    for (Map.Entry<Integer, Integer> entry : selectedItems.entrySet()) {
                        Integer index = entry.getKey();
                        SongListBean bean = lists.get(index);
                        // Only names that still have a row are deleted; deleteByKey takes the list
                        // name, so the name serves as the row key.
                        fromDBbean = songListBeanDao.queryBuilder().where(SongListBeanDao.Properties.ListName.like(bean.getListName())).unique();
                        if (fromDBbean != null) {
                            songListBeanDao.deleteByKey(bean.getListName());
                        }
                    }
                }

                confirmButton.setClickable(true);

                // The toast and the event are sent even when the adapter is null or nothing was
                // selected.
                ToastHelper.showToast(BillMenuActivity.this, getString(R.string.playlist_deleted_toast));

                RxBus.get().post("SERVICE_TO_ADDBILL", new PlaybackState());
                // Reloading rebuilds the adapter, which clears the selection and resets the
                // select-all icon and the title's count.
                loadData();
            }
        });
    }


    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    private String formatSelectedCount(int count) {
        return "" + count + getString(R.string.playlist_manager_playlists);
    }

    @Override
    public void onSongListsSelected(List<SongListBean> lists) {
        this.lists = lists;
        // Confirm is hidden when there is nothing to delete, including a null result from the
        // loader.
        if (this.lists == null || this.lists.size() == 0) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
        }


        // The new adapter starts with nothing selected, so the select-all icon, flag and title
        // are reset to match.
        updateSelectAll(false);
        getTitleView().setTitle(formatSelectedCount(0));

        // A new adapter is built on every load, so no selection survives a reload.
        adapter = new SongListSelectAdapter(this.lists);
        adapter.setListener(new SongListSelectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean selected, int size) {
                if (!selected) {
                    updateSelectAll(false);
                }

                if (selected) {
                    // Select-all is checked only when size equals the playlist count; e.g. with 3
                    // playlists size 3 checks the icon and size 2 clears it.
                    if (BillMenuActivity.this.lists != null && BillMenuActivity.this.lists.size() > 0 && size == BillMenuActivity.this.lists.size()) {
                        updateSelectAll(true);
                    } else {
                        updateSelectAll(false);
                    }
                }

                // The title follows every selection change with the count the adapter reports.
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
    }

    /**
     * 状态改变
     */
    private void updateSelectAll(boolean isSelect) {
        // Icon and allSelected change together so the next select-all click matches what the icon
        // shows.
        if (isSelect) {
            selectAllIcon.setImageResource(R.drawable.ic_choose_playlist_prd);
        } else {
            selectAllIcon.setImageResource(R.drawable.ic_choose_playlist);
        }
        this.allSelected = isSelect;
    }
}
