/*
 * Holds an inflated list row for GenericAdapter and caches its child views by id. The holder is
 * stored as the root view's tag, so obtain can recover it from a recycled convertView and only
 * update its position; without a view to reuse, obtain inflates a new holder.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private View root;
    private SparseArray<View> views;

    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        views = new SparseArray<View>();

        // attachToRoot is false: parent only supplies layout params, and the list attaches the row
        // itself.
        root = LayoutInflater.from(context).inflate(layoutId, parent, false);
        root.setTag(this);
    }

    public static ViewHolder obtain(Context context, View contentView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (contentView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // The cast needs convertView to come from this class, whose constructor sets the tag;
            // any other view fails here.
            holder = (ViewHolder) contentView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getRoot() {
        return root;
    }

    public <T extends View> T findView(int resId) {
        View v = views.get(resId);
        if (v == null) {
            v = root.findViewById(resId);
            // A missing id is stored as null, so the next call finds null and runs findViewById
            // again.
            views.put(resId, v);
        }
        return (T) v;
    }

}
