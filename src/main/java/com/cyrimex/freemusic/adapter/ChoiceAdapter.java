/*
 * Adapter for a list of strings that highlights one chosen row by swapping its background
 * drawable.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyrimex.freemusic.R;

import java.util.List;

public class ChoiceAdapter extends GenericAdapter<String>{

    /**
     * -1 matches no position, so every row starts with the unselected background.
     */
    private int selectedPosition = -1;

    public ChoiceAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, String item, int position) {
        TextView nameView = viewHolder.findView(R.id.item_name);
        if(position == selectedPosition){
            viewHolder.getRoot().setBackgroundResource(R.drawable.scenario_item_bg_selected);
        }else{
            viewHolder.getRoot().setBackgroundResource(R.drawable.scenario_item_bg_noselected);
        }
        nameView.setText(item);
    }

    /**
     * Nothing here refreshes the list, so the new highlight appears only when rows are next bound.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
}
