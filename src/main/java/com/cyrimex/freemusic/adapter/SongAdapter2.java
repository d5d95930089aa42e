/*
 * Binds songs to rows with title, artist, album art and a per-row menu, and marks the current song
 * with an animated indicator. setCurrentSong is called from outside and rebinds all rows. Each
 * bind compares song ids and asks UiToServiceUtil whether playback is running, to decide whether
 * the animation runs or stops.
 */
package com.cyrimex.freemusic.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.util.SongMenuHelper;
import com.cyrimex.freemusic.util.UiToServiceUtil;
import com.cyrimex.freemusic.library.util.PathUtils;

import java.io.File;
import java.util.List;

public class SongAdapter2 extends BaseRecyclerAdapter<SongBean>{
    /**
     * null means no row shows the playing indicator.
     */
    private SongBean currentSong = null;

    public SongAdapter2(List<SongBean> items, Activity activity) {
        super(items,activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.songs_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean song) {
        ImageView iconView = holder.findView(R.id.song_icon);
        TextView nameView = holder.findView(R.id.song_name);
        TextView artistView = holder.findView(R.id.song_artist);

        nameView.setText(song.getTitle());
        artistView.setText(song.getArtist());

        if(PathUtils.isEmptyPath(song.getAlbumsPath())){
            iconView.setImageResource(R.drawable.music_default_grid);
        }else{
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext()).load(new File(song.getAlbumsPath())).placeholder(R.drawable.music_default_grid).into(iconView);
        }

        ImageView menuView = holder.findView(R.id.image_button_action);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The menu is anchored at the whole row rather than at the tapped icon.
                SongMenuHelper.showSongMenu(holder.getRootView().getContext(), holder.getRootView(), song);
            }
        });

        ImageView playingState = holder.findView(R.id.anim_playing);
        AnimationDrawable animationDrawable = (AnimationDrawable) playingState.getDrawable();

        // A view without a drawable skips the indicator logic entirely.
        if(animationDrawable != null){
            // Songs are matched by id, not by object, so a different SongBean instance for the
            // same track still shows as playing.
            if(currentSong != null && currentSong.getId() == song.getId()){
                playingState.setVisibility(View.VISIBLE);
                if(UiToServiceUtil.getInstance().isPlaying()){
                    animationDrawable.start();
                }else{
                    animationDrawable.stop();
                }
            }else{
                // Rows for other songs hide and stop the indicator, since a recycled row may have
                // been showing it.
                playingState.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        }
    }

    public void setCurrentSong(SongBean song){
        this.currentSong = song;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each song's getType supplies the view type, so rows of different types are not recycled
        // into each other.
        return items.get(position).getType();
    }
}
