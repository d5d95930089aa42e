/*
 * Recycler adapter for a list of string names that marks one selected row with a highlighted
 * background.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.TextView;

import com.cyrimex.freemusic.R;

import java.util.List;

public class EqualizerAdapter extends BaseRecyclerAdapter<String> {

    /**
     * -1 matches no row, so no item is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public EqualizerAdapter(List<String> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.eq_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, String item) {
        TextView nameView = holder.findView(R.id.item_name);
        if(holder.getPosition() == selectedPosition){
            holder.getRootView().setBackgroundResource(R.drawable.scenario_item_bg_selected);
        }else{
            holder.getRootView().setBackgroundResource(R.drawable.scenario_item_bg_noselected);
        }
        nameView.setText(item);
    }

    /**
     * Rebinds every row so the old row loses its highlight and the new one gains it in the same
     * pass.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
