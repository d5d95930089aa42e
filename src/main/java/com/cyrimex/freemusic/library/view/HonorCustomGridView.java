/*
 * A GridView that measures its height against a very large AT_MOST limit, so it reports the full
 * height of all its rows instead of a limited scrolling window.
 */
package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HonorCustomGridView extends GridView {

    public HonorCustomGridView(Context context) {
        super(context);
    }

    public HonorCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HonorCustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size clear of the two top bits MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
