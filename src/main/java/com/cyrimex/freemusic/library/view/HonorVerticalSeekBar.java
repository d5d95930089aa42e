/*
 * A custom view that draws one vertical slider per band label over a dashed horizontal grid, with
 * a polyline joining the slider thumbs. Each band holds a value between bandMinValue and
 * bandMaxValue. onLayout derives column width and grid spacing from the view size, then builds the
 * grid path and the on-screen band points that onDraw paints. Dragging a thumb changes that band's
 * stored value, rebuilds the points, redraws, and posts the new value to the listener through a
 * Handler. setBandValue only stores a clamped value, so refresh must follow it before the change
 * is shown.
 */
package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyrimex.freemusic.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorVerticalSeekBar extends View {

    /**
     * Labels serve as the keys into bandValues and fix the left-to-right column order; their count
     * divides the width into columns in onLayout.
     */
    private String[] bandLabels = {"60HZ", "230HZ", "910HZ", "3.6KHZ", "14KHZ"};

    private Paint trackPaint, progressPaint, linePaint, gridPaint, textPaint;

    private Bitmap thumbBitmap;

    private OnDateChangeListener onDateChangeListener;

    /**
     * Pixel positions derived from bandValues; buildBands clears and refills the list, so it holds
     * one point per label in label order.
     */
    private List<BandPoint> bands = new ArrayList<>();

    /**
     * A label with no entry reads as 0 through getBandValue, which puts its thumb on the middle
     * grid line.
     */
    private Map<String, Float> bandValues = new HashMap<>();

    private int width = 0;
    private int height = 0;
    private int bandWidth = 0;
    /**
     * Height divided by 6, so buildGrid's seven lines at multiples of this sit from the top edge
     * to about the bottom edge.
     */
    private int bandInterval = 0;
    private float bandMaxValue = 15f;

    private float bandMinValue = -15f;

    private Path gridPath = new Path();

    public HonorVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HonorVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorVerticalSeekBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(5);
        trackPaint.setColor(Color.parseColor("#6D6F83"));
        trackPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(5);
        progressPaint.setColor(Color.parseColor("#FFAE00"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.parseColor("#323858"));
        linePaint.setStyle(Paint.Style.FILL);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.parseColor("#5D5F6E"));
        gridPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect effects = new DashPathEffect(new float[] { 20, 30 }, 8);
        gridPaint.setPathEffect(effects);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(40);
        textPaint.setColor(Color.WHITE);

        // Decoded once and scaled into the 64-pixel square from thumbRect on each draw.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_seekbar_btn);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // Integer division; a width of 500 gives 100-pixel columns whose centres fall at 50, 150,
        // 250, 350 and 450.
        bandWidth = width / bandLabels.length;
        bandInterval = height / 6;

        // Both builders read the sizes just computed, and onDraw has no points to paint until
        // buildBands has run here or through refresh.
        buildGrid();
        buildBands();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(gridPath, gridPaint);

        for (int i = 0; i < bands.size(); i++) {
            int x = bands.get(i).x;
            int y = bands.get(i).y;
            // The grey track spans the full height, then the orange progress line covers it from
            // the bottom up to the thumb.
            canvas.drawLine(x, height, x, 0, trackPaint);
            canvas.drawLine(x, height, x, y, progressPaint);

            if (i > 0) {
                canvas.drawLine(bands.get(i - 1).x, bands.get(i - 1).y, x, y, linePaint);
            }
        }

        // Thumbs are painted in a second pass so no later track or connecting line is drawn over
        // them.
        for (int i = 0; i < bands.size(); i++) {
            int x = bands.get(i).x;
            int y = bands.get(i).y;
            canvas.drawBitmap(thumbBitmap, null, thumbRect(x, y), null);
        }
    }

    /**
     * A null or empty key means no drag is in progress.
     */
    private String pressedKey = "";

    private float mTouchDownY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        String selectKey = null;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            selectKey = findBandAt(x, y);
            pressedKey = selectKey;

            if (!TextUtils.isEmpty(selectKey)) {
                mTouchDownY = y;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!TextUtils.isEmpty(pressedKey)) {
                // mTouchDownY is reset after each move, so this is the change since the previous
                // event, not since the press.
                float moveDistanceY = y - mTouchDownY;

                float valueRange = (bandMaxValue - bandMinValue);

                float currentValue = getBandValue(pressedKey);

                // dragging up raises the value; full view height spans the whole value range
                float newValue = -(moveDistanceY / height * valueRange) + currentValue;
                // With height 600 and a range of 30, a 20-pixel move upward gives a distance of
                // -20 and raises the value by 1.0 before clamping.
                if (newValue > bandMaxValue) {
                    newValue = bandMaxValue;
                }

                if (newValue < bandMinValue) {
                    newValue = bandMinValue;
                }

                bandValues.put(pressedKey, newValue);

                // The listener runs later from the handler's queue, after this touch event has
                // been handled.
                handler.post(new ValueChangeRunnable(pressedKey, newValue));

                buildBands();
                mTouchDownY = y;
                invalidate();
                // Keeps scrolling parents from taking over the vertical drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);

                return true;
            }
        }
        // Reached on release or cancel, and on a press or move that does not hit a band, which
        // ends any drag.
        pressedKey = null;
        mTouchDownY = 0;
        return super.onTouchEvent(ev);
    }

    Handler handler = new Handler();

    /**
     * Bands are tested in label order, so where thumbs overlap the leftmost matching band is
     * chosen.
     */
    private String findBandAt(float x, float y) {
        for (BandPoint bandPoint : bands) {
            RectF rectF = thumbRect(bandPoint.x, bandPoint.y);
            if (rectF.contains(x, y)) {
                return bandPoint.getLabel();
            }
        }
        return null;
    }

    /**
     * The same 64-by-64 square centred on the point is used for drawing and for hit-testing, so
     * the touch area matches the drawn thumb.
     */
    private RectF thumbRect(int x, int y) {
        RectF rectF = new RectF();
        rectF.left = x - 32;
        rectF.top = y - 32;
        rectF.right = x + 32;
        rectF.bottom = y + 32;
        return rectF;
    }

    private void buildGrid() {
        gridPath.reset();
        for (int i = 0; i < 7; i++) {
            // Each grid line runs from the first column centre to the last column centre.
            gridPath.moveTo(bandWidth/2 + 0, bandInterval * i);
            gridPath.lineTo(width - bandWidth/2, bandInterval * i);
        }
    }

    private void buildBands() {
        bands.clear();
        for (int i = 0; i < bandLabels.length; i++) {
            int x = bandX(i);
            int y = bandY(i);
            bands.add(new BandPoint(x, y, bandLabels[i]));
        }
    }

    private int bandX(int index) {
        return bandWidth * index + bandWidth / 2;
    }

    private int bandY(int index) {
        float bandValue = getBandValue(bandLabels[index]);
        // Maps bandMaxValue to the top edge and bandMinValue to the bottom; with height 600, a
        // value of 0 gives 600 - 600 * 15 / 30 = 300, and 15 gives 0.
        int y = (int) (height - height * (bandValue - bandMinValue) / (bandMaxValue - bandMinValue) * 1f);
        return y;
    }

    private float getBandValue(String key) {
        if (bandValues.containsKey(key)) {
            return bandValues.get(key);
        }
        return 0;
    }

    private class BandPoint extends Point {
        private String label = "";

        public BandPoint(int x, int y, String label) {
            super(x, y);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public OnDateChangeListener getOnDateChangeLintener() {
        return onDateChangeListener;
    }

    public void setOnDateChangeLintener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }

    /**
     * Keys that are not in bandLabels are stored but never drawn or dragged. No rebuild or redraw
     * happens here.
     */
    public void setBandValue(String key, float value) {
        if (value > bandMaxValue) {
            bandValues.put(key, bandMaxValue);
        } else if (value < bandMinValue) {
            bandValues.put(key, bandMinValue);
        } else {
            bandValues.put(key, value);
        }
    }

    public void refresh() {
        buildBands();
        invalidate();
    }

    /**
     * Captures the label and value at the time of posting, so each callback reports that value
     * even if later moves change the map first.
     */
    private class ValueChangeRunnable implements Runnable {
        private String bandKey;
        private float currDataValue;

        public ValueChangeRunnable(String bandKey, float currDataValue) {
            this.bandKey = bandKey;
            this.currDataValue = currDataValue;
        }

        @Override
        public void run() {
            // The listener is read when the runnable runs, so clearing it before then stops the
            // queued callback.
            if (onDateChangeListener != null) {
                onDateChangeListener.onValueChanged(bandKey, currDataValue);
            }
        }
    }

    public interface OnDateChangeListener {
        void onValueChanged(String bandKey, float value);
    }
}
