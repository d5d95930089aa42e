/*
 * Shows saved playlists with the same row layout and naming as OrderBillAdapter, but with the
 * action icon hidden. Rows display only a name and a song count.
 */
package com.cyrimex.freemusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongListBean;

import java.util.List;

public class OrderBillSimpleAdapter extends BaseRecyclerAdapter<SongListBean> {

    public OrderBillSimpleAdapter(List<SongListBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.orderbill_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, SongListBean item) {
        TextView nameView = holder.findView(R.id.text_view_name);

        // the default playlist is stored under a fixed name and shown with a localized label
        if("\u6211\u559c\u6b22".equalsIgnoreCase(item.getListName())){
            nameView.setText(holder.getRootView().getContext().getString(R.string.music_default_playlist));
        }else{
            nameView.setText(item.getListName()+"");
        }

        TextView infoView = holder.findView(R.id.text_view_info);
        // The song count is the size of the bean's own song list, shown as plain digits.
        infoView.setText(item.getMSongBeanList().size()+"");

        ImageView menu = holder.findView(R.id.image_button_action);
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
        menu.setVisibility(View.GONE);
    }

}
