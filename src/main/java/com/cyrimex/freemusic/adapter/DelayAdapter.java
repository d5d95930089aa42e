/*
 * Lists delay choices, labelling each row from its position rather than from the item string, and
 * marks the row whose position equals selectedDelay with the chosen icon. setSelectedDelay stores
 * the index and rebinds every row.
 */
package com.cyrimex.freemusic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;

import java.util.List;

public class DelayAdapter extends BaseRecyclerAdapter<String> {
    /**
     * -1 matches no row, since layout positions start at 0.
     */
    private int selectedDelay = -1;

    public DelayAdapter(List<String> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        // Shares the language list row layout, so views are found by the drawer_language ids.
        return R.layout.drawer_language_list_item;
    }

    @Override
    public void bindItem(BaseViewHolder holder, String item) {
        TextView title = holder.findView(R.id.drawer_language_title);
        ImageView selected = holder.findView(R.id.drawer_language_select);

        // The label comes from holder.getLayoutPosition(), not the item: 0 is "none", 1 is 1 minute, n >= 2 is
        // (n-1)*5 minutes, e.g. 3 gives 10.
        if (holder.getLayoutPosition() == 0) {
            title.setText(holder.getRootView().getContext().getString(R.string.music_alarm_delay_none));
        } else if (holder.getLayoutPosition() == 1) {
            title.setText(holder.getLayoutPosition() + holder.getRootView().getContext().getString(R.string.music_alarm_minutes));
        } else {
            title.setText((holder.getLayoutPosition() - 1) * 5 + holder.getRootView().getContext().getString(R.string.music_alarm_minutes));
        }

        // Compared with the row position, so the index given to setSelectedDelay must follow the
        // same scheme as the labels, e.g. 3 marks the 10-minute row.
        if (this.selectedDelay == holder.getLayoutPosition()) {
            selected.setImageResource(R.drawable.ic_choose_playlist_prd);
        } else {
            selected.setImageResource(R.drawable.ic_choose_playlist);
        }
    }

    public void setSelectedDelay(int delayIndex) {
        this.selectedDelay = delayIndex;
        notifyDataSetChanged();
    }
}
