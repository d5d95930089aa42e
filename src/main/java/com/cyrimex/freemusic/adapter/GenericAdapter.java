/*
 * Base ListView adapter over one list and one layout: getView gets a ViewHolder from
 * ViewHolder.obtain, reusing convertView when given, and passes it with the item and position to
 * the subclass's bindView. Item ids are just positions.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    private int layoutId;

    public GenericAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        // items must not be null; a null list throws here.
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position), position);
        return holder.getRoot();
    }

    public abstract void bindView(ViewHolder holder, T item, int position);
}
