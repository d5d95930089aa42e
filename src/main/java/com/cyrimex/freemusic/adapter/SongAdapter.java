/*
 * Shows songs for multi-selection, with title, artist, duration, a Picasso-loaded cover and a
 * check icon per row. The selection is a set of row positions in selectedPositions;
 * toggleSelection and selectUpTo change it, report the new count to the optional
 * SelectionListener, then rebind every row so the icons follow. Because positions rather than
 * songs are stored, a selection only keeps its meaning while the list's order and contents stay
 * the same.
 */
package com.cyrimex.freemusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for displaying a list of songs with selection support.
 */
public class SongAdapter extends BaseRecyclerAdapter<SongBean> {
    /**
     * Used as a set: each key maps to itself, and only containsKey, size and the key set matter.
     */
    private Map<Integer, Integer> selectedPositions = new HashMap<>();
    private SelectionListener selectionListener;

    public SongAdapter(List<SongBean> items) {
        super(items);
    }

    public void setListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_songs_item_layout;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final SongBean data) {
        ImageView select = holder.findView(R.id.drawer_language_select);
        select.setVisibility(View.VISIBLE);
        
        // Check if this position is in the selectedPositions map
        if (this.selectedPositions.containsKey(holder.getLayoutPosition())) {
            select.setImageResource(R.drawable.ic_choose_playlist_prd);
        } else {
            select.setImageResource(R.drawable.ic_choose_playlist);
        }

        ImageView icon = holder.findView(R.id.song_icon);
        TextView name = holder.findView(R.id.song_name);
        name.setText(data.getTitle());
        TextView artist = holder.findView(R.id.song_artist);
        artist.setText(data.getArtist());
        TextView duration = holder.findView(R.id.song_duration);
        duration.setText(data.getDurationStr());
        
        // Each row loads either its own cover or the default drawable, so a reused view never
        // keeps another song's cover.
        if (!PathUtils.isEmpty(data.getAlbumsPath())) {
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext())
                .load(new File(data.getAlbumsPath()))
                .placeholder(R.drawable.music_default_grid)
                .into(icon);
        } else {
            com.squareup.picasso.Picasso.with(holder.getRootView().getContext())
                .load(R.drawable.music_default_grid)
                .into(icon);
        }
    }

    /**
     * Toggle selection for a single item.
     */
    public void toggleSelection(int position) {
        // The listener gets the direction and new total, e.g. toggling 3 with {0,1} selected gives
        // {0,1,3} and reports (true, 3).
        if (this.selectedPositions.containsKey(position)) {
            this.selectedPositions.remove(position);
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged(false, this.selectedPositions.size());
            }
        } else {
            this.selectedPositions.put(position, position);
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged(true, this.selectedPositions.size());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Select or unselect all positions from 0 up to specified position.
     * @param position If > 0, selects from 0 to position-1. If -1, clears all selections.
     */
    public void selectUpTo(int position) {
        // A positive position adds 0 to position-1 without removing earlier picks, e.g. {5} then
        // selectUpTo(3) gives {0,1,2,5} and reports (true, 4). 0 or a negative other than -1 adds
        // nothing but still reports true.
        if (position != -1) {
            // Select all items from 0 to position-1
            for (int i = 0; i < position; i++) {
                if (!this.selectedPositions.containsKey(i)) {
                    this.selectedPositions.put(i, i);
                }
            }
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged(true, this.selectedPositions.size());
            }
        } else {
            if (position == -1) {
                // Clear all selections
                this.selectedPositions.clear();
            }
            if (this.selectionListener != null) {
                // After a -1 clear the reported count is 0.
                this.selectionListener.onSelectionChanged(false, this.selectedPositions.size());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the selection without a
     * rebind or listener call.
     */
    public Map<Integer, Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public interface SelectionListener {
        /**
         * selected is true after an add and false after a removal or clear; count is the selection
         * size afterwards.
         */
        void onSelectionChanged(boolean selected, int count);
    }
}
