/*
 * Draws a ring track, a progress arc running clockwise from 12 o'clock, and a pointer with a
 * translucent halo at the arc's end, and turns a drag along the ring into progress. onSizeChanged
 * sets circleRect, and drawing and touch handling both take the ring's centre and radius from it.
 * Progress set in code and progress from a touch both redraw and, when a listener is set, report
 * to onProgressChanged, with the flag telling them apart. A drag also brackets its changes with
 * start and stop tracking calls.
 */
package com.cyrimex.freemusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar. Progress runs clockwise from the top; the pointer sits at the end of the
 * progress arc and can be dragged around the ring.
 */
public class CircularSeekBar extends View {

    private Paint circlePaint, progressPaint, pointerPaint, haloPaint;
    private RectF circleRect = new RectF();
    private float strokeWidth, pointerRadius, haloRadius;
    private int max = 100;
    private int progress = 0;
    private boolean tracking = false;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Sizes are in dp scaled by density, so on a density-2 screen the stroke is 6 px, the
        // pointer radius 14 px and the halo radius 24 px.
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 3 * density;
        pointerRadius = 7 * density;
        haloRadius = 12 * density;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(Color.parseColor("#66FFFFFF"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(Color.WHITE);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(Color.WHITE);
        haloPaint.setAlpha(80);
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        // Paint.setColor also replaces the alpha with the colour's own, so the 80 alpha has to be
        // applied again after it.
        haloPaint.setColor(color);
        // The halo is a translucent ring around the pointer.
        haloPaint.setAlpha(80);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Reports to the listener with fromUser false.
     */
    public void setProgress(int progress) {
        // An unchanged value returns early, so the view does not redraw and the listener is not
        // called.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The halo must fit inside the view at every angle.
        float radius = Math.min(w, h) / 2f - haloRadius;
        // For a 200x160 view with a 24 px halo, radius is 80 - 24 = 56 and the ring's box is (44,
        // 24) to (156, 136).
        circleRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    private float sweepAngle() {
        if (max <= 0) {
            return 0;
        }
        // Progress is clamped to 0..max before scaling, so out-of-range values draw an empty or
        // full ring; max 200 with progress 50 gives 90 degrees.
        return 360f * Math.max(0, Math.min(progress, max)) / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sweep = sweepAngle();
        canvas.drawOval(circleRect, circlePaint);
        canvas.drawArc(circleRect, -90, sweep, false, progressPaint);

        // The sweep counts from the top, so 90 is subtracted to get a canvas angle; a 90-degree
        // sweep gives 0 radians and puts the pointer at 3 o'clock.
        double angle = Math.toRadians(sweep - 90);
        float radius = circleRect.width() / 2;
        float x = circleRect.centerX() + (float) (radius * Math.cos(angle));
        float y = circleRect.centerY() + (float) (radius * Math.sin(angle));
        canvas.drawCircle(x, y, haloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - circleRect.centerX();
        float dy = event.getY() - circleRect.centerY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring (within the halo's reach) starts a drag.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // The tolerance is twice the halo radius on either side of the ring: on a 56 px
                // ring with a 24 px halo, presses from 8 to 104 px from the centre count.
                if (Math.abs(distance - circleRect.width() / 2) > haloRadius * 2) {
                    // Returning false on ACTION_DOWN declines the gesture, so the view receives
                    // none of its later events.
                    return false;
                }
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromTouch(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateFromTouch(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                // Clearing tracking on both UP and CANCEL means an interrupted drag still reports
                // its end.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateFromTouch(float dx, float dy) {
        // 0 degrees is the top, growing clockwise.
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        // atan2 gives -180..180 with 0 at 3 o'clock, so after adding 90 the upper-left quarter
        // comes out negative: a touch at -135 degrees gives -45, wrapped to 315.
        if (degrees < 0) {
            degrees += 360;
        }
        // Truncation puts angles in [0, 360) onto 0..max-1; with max 100, 315 degrees gives 87.
        // Unlike setProgress, this calls the listener on every touch event, even when the value
        // has not changed.
        progress = (int) (degrees / 360 * max);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }
}
