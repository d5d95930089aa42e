/*
 * Binds each SongBean as one artist row in a recycler list. The row shows the artist name and a
 * song count followed by a localized suffix. Tapping the row's action icon asks the shared
 * SongLoader for that artist's songs, and its callback opens the song-list menu anchored at the
 * tapped icon.
 */
package com.cyrimex.freemusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.SongMenuHelper;

import java.util.List;

public class ArtistAdapter extends BaseRecyclerAdapter<SongBean> {

    public ArtistAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.artist_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean item) {
        ImageView iconView = holder.findView(R.id.song_icon);
        TextView nameView = holder.findView(R.id.song_name);
        TextView infoView = holder.findView(R.id.song_artist);

        // Concatenating with an empty string turns the artist into text, so a null artist shows as
        // the word null.
        nameView.setText(item.getArtist() + "");
        infoView.setText(item.getCount() + holder.getRootView().getContext().getString(R.string.music_drawer_songs));

        ImageView menu = holder.findView(R.id.image_button_action);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The menu is built from the list the callback delivers, not from the count shown
                // in this row.
                SongLoader.getInstance().getSongsByArtist(item.getArtist(), new SongListCallback() {
                    @Override
                    public void onSongsLoaded(List<SongBean> songs) {
                        SongMenuHelper.showSongListMenu(holder.getRootView().getContext(), view, songs);
                    }
                });
            }
        });
    }
}
