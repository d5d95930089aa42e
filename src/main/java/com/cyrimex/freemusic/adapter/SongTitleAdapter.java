/*
 * Recycler adapter that binds each song to a row showing only its title, taken from getTitle as it
 * is.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;

import java.util.List;

public class SongTitleAdapter extends BaseRecyclerAdapter<SongBean> {

    public SongTitleAdapter(List<SongBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.choice_song_list_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, SongBean item) {
        TextView nameView = holder.findView(R.id.song_name);
        nameView.setText(item.getTitle());
    }
}
