/*
 * Binds saved playlists to rows showing the list name and how many songs it holds. The action icon
 * fetches the playlist's songs by name from the shared SongLoader. It then opens the playlist
 * menu, passing the list name along with those songs.
 */
package com.cyrimex.freemusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.SongMenuHelper;

import java.util.List;

public class OrderBillAdapter extends BaseRecyclerAdapter<SongListBean> {

    public OrderBillAdapter(List<SongListBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.orderbill_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongListBean item) {
        TextView nameView = holder.findView(R.id.text_view_name);

        // the default playlist is stored under a fixed name and shown with a localized label
        if("\u6211\u559c\u6b22".equalsIgnoreCase(item.getListName())){
            nameView.setText(holder.getRootView().getContext().getString(R.string.music_default_playlist));
        }else{
            nameView.setText(item.getListName()+"");
        }

        TextView infoView = holder.findView(R.id.text_view_info);
        // The count comes from the song list the bean already holds, while the menu below loads
        // the songs again.
        infoView.setText(item.getMSongBeanList().size()+"");

        ImageView menu = holder.findView(R.id.image_button_action);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The stored name is passed rather than the localized label, so the lookup uses
                // the name the playlist is saved under.
                SongLoader.getInstance().getSongsInPlayList(item.getListName(), new SongListCallback() {
                    @Override
                    public void onSongsLoaded(List<SongBean> songs) {
                        SongMenuHelper.showBillSongListMenu(holder.getRootView().getContext(), view, songs, item.getListName());
                    }
                });
            }
        });

    }

}
