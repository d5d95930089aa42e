/*
 * Draws 27 labels in equal-height cells down the view and turns the finger's y position into one
 * of them. onTouchEvent stores the cell index in choose so that onDraw highlights that label, and
 * it calls the listener only when the index changes. Lifting or cancelling clears choose. Without
 * a listener the bar still highlights.
 */
package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z and # index. Touching or dragging reports the letter under the finger.
 */
public class HonorMySideBar extends View {

    /**
     * onDraw and onTouchEvent both turn a position into an index of this array, so its length is
     * also the number of cells.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint;

    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public HonorMySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HonorMySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorMySideBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540px tall bar gives 20px cells.
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Orange for the touched cell, grey for the others.
            paint.setColor(i == choose ? Color.parseColor("#FFAE00") : Color.parseColor("#BBBBBB"));
            // The baseline sits a little below the middle of each cell.
            float y = cellHeight * i + cellHeight / 2 + paint.getTextSize() / 3;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Example: y 250 on a 540px bar gives 250 / 540 * 27 = 12.5, truncated to 12, which is
        // "M". A drag above the top or below the bottom is clamped to "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        // A drag within one cell reports the letter only once.
        if (index != choose) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
