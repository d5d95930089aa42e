/*
 * Holds the item list and turns RecyclerView's untyped calls into typed ones: onCreateViewHolder
 * inflates getLayoutId() into a BaseViewHolder, and onBindViewHolder casts the holder back and
 * calls bindItem with items.get(position). After bindItem, the row's root view gets a click
 * handler that forwards to the optional item click listener. Subclasses supply only the layout and
 * bindItem, and every row shares one view type.
 */
package com.cyrimex.freemusic.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private AdapterView.OnItemClickListener itemClickListener;
    public Activity activity;
    public List<T> items = null;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public BaseRecyclerAdapter(List<T> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder returns BaseViewHolder instances.
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.create(parent.getContext(), getLayoutId(), parent, false);
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        bindItem(holder, items.get(position));

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The AdapterView-style callback gets null for both parent and view, and the
                    // bound position as both position and id.
                    itemClickListener.onItemClick(null, null, position, position);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // A single constant type lets RecyclerView reuse any row view for any position.
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        return this.items != null ? this.items.size() : 0;
    }

    public abstract void bindItem(BaseViewHolder holder, T item);

    public abstract int getLayoutId();
}
