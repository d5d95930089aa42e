/*
 * Lists the songs of the playing queue with title and artist. Each row has a close icon that
 * removes that song.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.List;

public class PlayingQueueAdapter extends GenericAdapter<SongBean>{

    public PlayingQueueAdapter(Context context, List<SongBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(final ViewHolder viewHolder, final SongBean song, int position) {
        TextView nameView = viewHolder.findView(R.id.play_list_name);
        nameView.setText(song.getTitle());

        TextView artistView = viewHolder.findView(R.id.play_list_artist);
        artistView.setText(song.getArtist());

        ImageView closeView = viewHolder.findView(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is sent to the playback side through UiToServiceUtil and also applied to
                // this adapter's own list, so the two stay in step.
                UiToServiceUtil.getInstance().deleteFromPlayList(song);
                // remove(Object) drops the first entry equal to this song; notifyDataSetChanged
                // then rebinds every row so the positions close the gap.
                items.remove(song);
                notifyDataSetChanged();
            }
        });
    }
}
