/*
 * Lists songs with title, artist and a per-row overflow song menu, and shows an animated indicator
 * only on the row whose song id matches playingSong. setPlayingSong stores the song and rebinds
 * every row, and each bind starts or stops the animation according to whether UiToServiceUtil
 * reports playback.
 */
package com.cyrimex.freemusic.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.util.SongMenuHelper;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.List;

public class PlayingAdapter extends BaseRecyclerAdapter<SongBean> {
    private SongBean playingSong;

    public PlayingAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_list_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean data) {
        TextView name = holder.findView(R.id.song_name);
        name.setText(data.getTitle());
        TextView aristName = holder.findView(R.id.song_artist);
        aristName.setText(data.getArtist());
        final ImageView overflowIcon = holder.findView(R.id.image_button_action);
        overflowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongMenuHelper.showSongMenu(holder.getRootView().getContext(), holder.getRootView(), data);
            }
        });
        ImageView playIcon = holder.findView(R.id.anim_playing);
        // The cast assumes the anim_playing image holds an AnimationDrawable; when it holds no
        // drawable the whole indicator update is skipped and visibility is left as it was.
        AnimationDrawable drawable = (AnimationDrawable) playIcon.getDrawable();
        if (drawable != null) {
            // Matching is by id, so another SongBean instance with the same id still counts as the
            // playing song; a null playingSong marks no row.
            if (this.playingSong != null && this.playingSong.getId() == data.getId()) {
                playIcon.setVisibility(View.VISIBLE);
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    drawable.start();
                } else {
                    drawable.stop();
                }
            } else {
                // Rows that don't match are hidden and stopped, which also resets a view reused
                // from the playing row.
                playIcon.setVisibility(View.GONE);
                drawable.stop();
            }
        }
    }

    public void setPlayingSong(SongBean currentSong) {
        this.playingSong = currentSong;
        notifyDataSetChanged();
    }
}
