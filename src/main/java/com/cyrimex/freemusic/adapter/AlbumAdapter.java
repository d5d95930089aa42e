/*
 * Shows one row per album entry in a RecyclerView through BaseRecyclerAdapter, filling the album
 * name, artist and cover from each SongBean. Covers are loaded with Picasso from the album path on
 * disk, with the default grid drawable as placeholder. The overflow icon asks SongLoader for the
 * songs of the row's album and, when that callback returns the list, opens a song-list menu
 * anchored to the clicked icon.
 */
package com.cyrimex.freemusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.SongMenuHelper;

import java.io.File;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerAdapter<SongBean> {
    public AlbumAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ablum_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean data) {
        ImageView icon = holder.findView(R.id.ablum_list_icon);
        TextView name = holder.findView(R.id.ablum_list_name);
        name.setText(data.getAlbums());
        TextView aristName = holder.findView(R.id.ablum_list_artist);
        aristName.setText(data.getArtist());

        // Rows without an album path load the default icon, so a reused row drops its old cover.
        if (!PathUtils.isEmpty(data.getAlbumsPath()))
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext()).load(new File(data.getAlbumsPath())).placeholder(R.drawable.music_default_grid).into(icon);
        else
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext()).load(R.drawable.music_default_grid).into(icon);
        final ImageView overflowIcon = holder.findView(R.id.image_button_action);
        overflowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The lookup key is the album name string from this row's data; the menu is shown
                // from inside the callback, with v, the clicked icon, as its anchor and the row's
                // context.
                SongLoader.getInstance().getSongsByAlbum(data.getAlbums(), new SongListCallback() {
                    @Override
                    public void onSongsLoaded(List<SongBean> songs) {
                        SongMenuHelper.showSongListMenu(holder.getRootView().getContext(), v, songs);
                    }
                });
            }
        });
    }


}
