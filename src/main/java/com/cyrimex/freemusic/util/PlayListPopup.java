/*
 * Shows a popup anchored to a view that lists the given songs, leaving out those of type 2.
 * Tapping a song plays it and the clear button empties the list, both through UiToServiceUtil, and
 * the popup dismisses itself after either action.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.PlayingQueueAdapter;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayListPopup {
    public static void showPlayListPopup(Context context, View anchorView, List<SongBean> songBeen){
        List<SongBean> tempSongList = new ArrayList<>();
        View popupView = LayoutInflater.from(context).inflate(R.layout.play_list_layout,null);
        popupView.setBackgroundColor(Color.BLACK);
        // Alpha 150 of 255 leaves the black background about 59 percent opaque, so the screen
        // beneath shows through.
        popupView.getBackground().setAlpha(150);
        ListView listView = (ListView) popupView.findViewById(R.id.play_list);
        TextView clearList = (TextView) popupView.findViewById(R.id.clear_play_list);
        // The filter fills a separate list and leaves songBeen unchanged. The click handler relies
        // on that to look up each song's position in the full list.
        for (SongBean bean:songBeen){
            if(bean.getType()!=2){
                tempSongList.add(bean);
            }
        }
        listView.setAdapter(new PlayingQueueAdapter(context,tempSongList,R.layout.play_list_item_layout));
        // The returned window is held in a final local so both listeners below can dismiss it.
        final PopupWindow popupWindow = PopupHelper.showPopup(anchorView, popupView, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts only the songs left after the type filter, so the song's own
                // position in songBeen is sent.
                UiToServiceUtil.getInstance().playIndex(songBeen.indexOf(tempSongList.get(position)));
                popupWindow.dismiss();
            }
        });
        clearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes straight to UiToServiceUtil and the adapter's list is not emptied
                // here; the popup is simply closed.
                UiToServiceUtil.getInstance().clearList();
                popupWindow.dismiss();
            }
        });

    }
}
