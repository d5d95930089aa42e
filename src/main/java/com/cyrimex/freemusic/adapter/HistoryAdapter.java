/*
 * Binds recently played songs to rows showing title, artist and the time of the last play,
 * formatted by DateFormatter. When the song has an album path, Picasso loads the album art from
 * that local file. Otherwise the default grid image is shown.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.f.datetime.DateFormatter;
import com.cyrimex.freemusic.library.util.PathUtils;

import java.io.File;
import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter<SongBean> {

    public HistoryAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.history_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, SongBean item) {
        ImageView iconView = holder.findView(R.id.song_icon);
        TextView nameView = holder.findView(R.id.song_name);
        TextView artistView = holder.findView(R.id.song_artist);
        TextView infoView = holder.findView(R.id.song_duration);

        nameView.setText(item.getTitle());
        artistView.setText(item.getArtist());
        infoView.setText(DateFormatter.formatDate(item.getLastPlayTime()));

        // Both branches set an image, so a recycled row never keeps the album art of the song it
        // showed before.
        if(PathUtils.isEmptyPath(item.getAlbumsPath())){
            iconView.setImageResource(R.drawable.music_default_grid);
        }else{
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext()).load(new File(item.getAlbumsPath())).placeholder(R.drawable.music_default_grid).into(iconView);
        }

    }
}
