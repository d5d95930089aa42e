/*
 * Shows a list of drawable resource ids as theme icons and marks the selected one with a
 * background color.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.ImageView;

import com.cyrimex.freemusic.R;

import java.util.List;

public class ThemeAdapter extends BaseRecyclerAdapter<Integer> {

    /**
     * Starts at 0, so the first theme is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public ThemeAdapter(List<Integer> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_item_layout;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Integer item) {
        ImageView iconView = holder.findView(R.id.theme_icon);
        iconView.setImageResource(item);
        if(selectedPosition == holder.getPosition()){
            // 0xFFFFFF00 is opaque yellow in ARGB; icons that are not selected get a fully
            // transparent background.
            iconView.setBackgroundColor(0xFFFFFF00);
        }else{
            iconView.setBackgroundColor(0x00000000);
        }
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
