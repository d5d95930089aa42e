/*
 * Wraps an inflated row view for BaseRecyclerAdapter and gives typed access to its child views by
 * resource id. create inflates the layout with the given parent and attach flag, then wraps the
 * result.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    private View rootView = null;
    private SparseArray<View> views = null;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
        rootView = itemView;
    }

    public static BaseViewHolder create(Context context, int layoutId, ViewGroup viewGroup, boolean attachToRoot) {
        View rootView = LayoutInflater.from(context).inflate(layoutId, viewGroup, attachToRoot);
        return new BaseViewHolder(rootView);
    }

    /**
     * Checks views first and falls back to findViewById; the result is cast unchecked to the
     * caller's type, so a wrong type fails with ClassCastException where it is used.
     */
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click whenever this holder is set as a view's
        // long-click listener.
        return true;
    }

}
