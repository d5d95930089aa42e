package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll-wheel picker. Dragging moves the items; on release the nearest item snaps to the
 * centre and becomes the selection.
 */
public class HonorWheelView extends View {

    /** Items shown above and below the selected one. */
    private static final int OFFSET = 2;

    private List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private Paint paint;
    private float itemHeight;
    /** Drag distance not yet turned into a change of selection, in px. */
    private float scrollOffset = 0;
    private float lastY;

    public HonorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HonorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorWheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        itemHeight = paint.getTextSize() * 2;
    }

    public void setItems(List<String> list) {
        items = list == null ? new ArrayList<String>() : list;
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        invalidate();
    }

    /**
     * Indexes outside the items are ignored. It works before layout, since only the index is kept.
     */
    public void setSeletion(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * (OFFSET * 2 + 1)), heightMeasureSpec);
        int width = resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = -OFFSET - 1; i <= OFFSET + 1; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Items fade with their distance from the centre.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (OFFSET + 1)));
            paint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            paint.setAlpha((int) (255 * (1 - distance)));
            canvas.drawText(items.get(index), centerX, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the centre, dragging up later ones.
                while (scrollOffset > itemHeight / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2 && selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    scrollOffset += itemHeight;
                }
                // At either end the wheel moves no further than half an item.
                scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap: the selected item goes back to the centre.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
