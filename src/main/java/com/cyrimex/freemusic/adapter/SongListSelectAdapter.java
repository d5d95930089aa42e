/*
 * Shows saved playlists with a select icon and tracks the chosen positions in a map keyed by
 * position. toggleSelection and selectUpTo change the selection and tell the optional listener
 * whether items were selected or cleared, along with the new total. They then rebind all rows so
 * the icons follow the map.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongListSelectAdapter extends BaseRecyclerAdapter<SongListBean> {

    /**
     * Key and value are both the row position, so entries refer to positions, not to playlist
     * objects.
     */
    private Map<Integer, Integer> selectedItems = new HashMap<>();

    private OnSelectionChangedListener listener;

    public SongListSelectAdapter(List<SongListBean> items) {
        super(items);
    }

    public void setListener(OnSelectionChangedListener listener){
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_menu_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongListBean item) {
        TextView nameView = holder.findView(R.id.text_view_name);
        nameView.setText(item.getListName()+"");

        TextView infoView = holder.findView(R.id.text_view_info);
        infoView.setText(item.getMSongBeanList().size()+"");

        ImageView selectView = holder.findView(R.id.drawer_language_select);

        if(selectedItems.containsKey(holder.getPosition())){
            selectView.setImageResource(R.drawable.ic_choose_playlist_prd);
        }else{
            selectView.setImageResource(R.drawable.ic_choose_playlist);
        }

    }

    public void toggleSelection(int position){
        if(selectedItems.containsKey(position)){
            // The int is boxed, so this removes by key from the Integer-keyed map.
            selectedItems.remove(position);

            if(listener != null){
                listener.onSelectionChanged(false, selectedItems.size());
            }

        }else{
            selectedItems.put(position, position);

            if(listener != null){
                listener.onSelectionChanged(true, selectedItems.size());
            }
        }
        notifyDataSetChanged();
    }

    public void selectUpTo(int position){
        // -1 clears every selection and reports false with a total of 0.
        if(position == -1){
            selectedItems.clear();
            if(listener != null){
                listener.onSelectionChanged(false, selectedItems.size());
            }
        }else{
            // The bound is exclusive. selectUpTo(3) adds positions 0, 1 and 2, keeps existing
            // entries, and reports true even if nothing new was added. selectUpTo(0) adds nothing.
            for(int i = 0; i < position; i++){
                if(!selectedItems.containsKey(i)){
                    selectedItems.put(i, i);
                }
            }
            if(listener != null){
                listener.onSelectionChanged(true, selectedItems.size());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the map itself, so changes made by the caller alter what rows show at their next
     * bind.
     */
    public Map<Integer, Integer> getSelectedItems() {
        return selectedItems;
    }

    public interface OnSelectionChangedListener{
        public void onSelectionChanged(boolean selected, int totalCount);
    }
}
