/*
 * Builds the popup menus for a single song, for a list of songs, and for a saved song list. Each
 * menu is a layout on a semi-transparent black background, shown at an anchor view through
 * PopupHelper. Every button passes its action on, mostly to UiToServiceUtil, and then dismisses
 * its popup. The "add to list" buttons fetch all saved lists from SongLoader through a callback
 * and open showSongListChooser. The chooser adds the songs to the picked list through
 * ServiceToUiUtil. addSongToLists lets the single-song menu use that same chooser.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.OrderBillSimpleAdapter;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PopupHelper;
import com.cyrimex.freemusic.listener.SongBillListener;
import com.cyrimex.freemusic.main.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SongMenuHelper {

    public static void showSongMenu(final Context context,
                                    final View anchor, final SongBean bean) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.song_function_layout, null);
        contentView.setBackgroundColor(Color.BLACK);
        // Alpha 150 of 255 is applied to the background drawable only, so the menu text stays
        // fully opaque.
        contentView.getBackground().setAlpha(150);

        RelativeLayout playNext = (RelativeLayout) contentView.findViewById(R.id.menu_play_next);
        TextView cancel = (TextView) contentView.findViewById(R.id.menu_cancel);

        // The popup is shown before the listeners are attached, and each listener captures it so
        // it can dismiss the menu after acting.
        final PopupWindow popup = PopupHelper.showPopup(anchor, contentView, null);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same call as the queue row below except for the flag, true here and
                // false there; the flag is the only difference between the two actions.
                UiToServiceUtil.getInstance().addSongNext(bean, true);
                popup.dismiss();
            }
        });


        RelativeLayout queue = (RelativeLayout) contentView.findViewById(R.id.menu_queue);
        queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().addSongNext(bean, false);
                popup.dismiss();
            }
        });

        RelativeLayout addList = (RelativeLayout) contentView.findViewById(R.id.menu_add);
        addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This menu closes inside the callback, after the chooser has opened. If the
                // callback never fires, this menu stays on screen.
                SongLoader.getInstance().getAllSongLists(new SongBillListener() {
                    @Override
                    public void onSongListsSelected(List<SongListBean> lists) {
                        addSongToLists(context, bean,anchor, lists);
                        popup.dismiss();
                    }
                });
            }
        });

        RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.menu_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().deleteSong(bean);
                popup.dismiss();
            }
        });
        // When the menu's song has the same id as the current song, its delete row is hidden, so
        // the current song cannot be deleted from here. With no current song, the row stays
        // visible.
        if (UiToServiceUtil.getInstance().getCurrentSong() != null
                && bean.getId() == UiToServiceUtil.getInstance().getCurrentSong().getId()) {
            delete.setVisibility(View.GONE);
        }
    }

    public static void showSongListMenu(final Context context,
                                        final View anchor, final List<SongBean> songs) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.song_list_function_layout, null);
        contentView.setBackgroundColor(Color.BLACK);
        contentView.getBackground().setAlpha(150);

        RelativeLayout playNext = (RelativeLayout) contentView.findViewById(R.id.menu_play_next);
        TextView cancel = (TextView) contentView.findViewById(R.id.menu_cancel);

        final PopupWindow popup = PopupHelper.showPopup(anchor, contentView, null);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat mode is set to 0 before the songs are added at position 0. The queue row
                // below passes −1 instead and leaves repeat mode alone.
                UiToServiceUtil.getInstance().setRepeatMode(0);
                UiToServiceUtil.getInstance().addSongsToList(songs, 0);
                popup.dismiss();
            }
        });


        RelativeLayout queue = (RelativeLayout) contentView.findViewById(R.id.menu_queue);
        queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().addSongsToList(songs, -1);
                popup.dismiss();
            }
        });

        RelativeLayout addList = (RelativeLayout) contentView.findViewById(R.id.menu_add);
        addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongLoader.getInstance().getAllSongLists(new SongBillListener() {
                    @Override
                    public void onSongListsSelected(List<SongListBean> lists) {
                        // Opens the same chooser the single-song menu uses, but with the whole
                        // song list.
                        showSongListChooser(context, songs, anchor, lists);
                        popup.dismiss();
                    }
                });
            }
        });

        RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.menu_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the songs themselves; the saved-list menu's delete removes only the list
                // row.
                UiToServiceUtil.getInstance().deleteSongs(songs);
                popup.dismiss();
            }
        });

    }


    /**
     * The menu for a saved list has no "add to list" row, and its delete acts on the list named
     * listName rather than on the songs.
     */
    public static void showBillSongListMenu(final Context context,
                                            final View anchor, final List<SongBean> songs, final String listName) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.bill_song_list_function_layout, null);
        contentView.setBackgroundColor(Color.BLACK);
        contentView.getBackground().setAlpha(150);

        RelativeLayout playNext = (RelativeLayout) contentView.findViewById(R.id.menu_play_next);
        TextView cancel = (TextView) contentView.findViewById(R.id.menu_cancel);

        final PopupWindow popup = PopupHelper.showPopup(anchor, contentView, null);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().setRepeatMode(0);
                UiToServiceUtil.getInstance().addSongsToList(songs, 0);
                popup.dismiss();
            }
        });

        RelativeLayout queue = (RelativeLayout) contentView.findViewById(R.id.menu_queue);
        queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().addSongsToList(songs, -1);
                popup.dismiss();
            }
        });
        RelativeLayout delete = (RelativeLayout) contentView.findViewById(R.id.menu_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the SONG_LIST_BEAN row keyed by listName, leaving the songs untouched.
                // The event then posted carries an empty PlaybackState under the
                // "SERVICE_TO_DELTE" tag, and subscribers only receive it if their tag string
                // matches this one exactly as written.
                AppContext.getDaoSession().getSongListBeanDao().deleteByKey(listName);
                RxBus.get().post("SERVICE_TO_DELTE", new PlaybackState());
                popup.dismiss();
            }
        });
    }

    /**
     * Wraps one song in a one-element list so a single chooser serves both the one-song and
     * many-song menus.
     */
    public static void addSongToLists(final Context context, final SongBean bean, final View anchor, final List<SongListBean> lists){
        final List<SongBean> songs = new ArrayList<SongBean>();
        songs.add(bean);
        showSongListChooser(context, songs, anchor, lists);
    }


    public static void showSongListChooser(final Context context, final List<SongBean> songs, final View anchor, final List<SongListBean> lists) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.choice_bill_layout, null);
        contentView.setBackgroundColor(Color.BLACK);
        contentView.getBackground().setAlpha(150);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.bill_list);
        TextView functionCancel = (TextView) contentView.findViewById(R.id.funtion_cancel);

        // The adapter shows the lists in the order given, so a click position indexes lists
        // directly in the handler below.
        OrderBillSimpleAdapter orderBillSimpleAdapter = new OrderBillSimpleAdapter(lists);
        recyclerView.setAdapter(orderBillSimpleAdapter);
        LinearLayoutManager mManager = new LinearLayoutManager(context);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        final PopupWindow popup = PopupHelper.showPopup(anchor, contentView, null);
        orderBillSimpleAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends all the songs and the chosen list's name, which is the SONG_LIST_BEAN key,
                // to updateSongList, then closes the chooser.
                ServiceToUiUtil.getInstance().updateSongList(songs, true, lists.get(position).getListName());
                popup.dismiss();
            }
        });

        functionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }
}
