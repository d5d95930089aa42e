/*
 * Turns each SongBean into a folder row, where the folder is the parent directory of the song's
 * file path. The row shows that directory's name and full path. Its action icon loads the songs
 * for that directory path through the shared SongLoader and opens the song-list menu for them.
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

import java.io.File;
import java.util.List;

public class FolderAdapter extends BaseRecyclerAdapter<SongBean> {

    public FolderAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.folder_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean item) {
        final String path = item.getPath();
        // Only the parent of this File is used: for a path such as /music/rock/a.mp3 the name
        // shown is rock and the info line is /music/rock.
        final File folder = new File(path);

        TextView nameView = holder.findView(R.id.text_view_name);
        nameView.setText(folder.getParentFile().getName()+"");

        TextView infoView = holder.findView(R.id.text_view_info);
        infoView.setText(folder.getParentFile().getPath() + "");

        final ImageView menuView = holder.findView(R.id.image_button_action);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The lookup key is the parent directory path, the same text shown in the info
                // line.
                SongLoader.getInstance().getSongsByPath(folder.getParentFile().getPath()+"", new SongListCallback() {
                    @Override
                    public void onSongsLoaded(List<SongBean> songs) {
                        SongMenuHelper.showSongListMenu(holder.getRootView().getContext(), view, songs);
                    }
                });
            }
        });
    }
}
