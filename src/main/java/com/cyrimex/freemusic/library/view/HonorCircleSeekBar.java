package com.cyrimex.freemusic.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrimex.freemusic.library.R;

/**
 * Circular SeekBar
 */
public class HonorCircleSeekBar extends View {
    /**
     * The Paint which used to draw the reached wheel.
     */
    private Paint reachedPaint;
    /**
     * The Paint which used to fill the wheel.
     */
    private Paint reachedFillPaint;
    /**
     * The Paint which used to draw the unreached wheel.
     */
    private Paint unreachedPaint;
    /**
     * The Paint which used to draw the seek pointer.
     */
    private Paint pointerPaint;
    /**
     * The Paint inner bg color.
     */
    private Paint innerBgPaint;
    /**
     * The Paint of the tick dots on the outer arc.
     */
    private Paint tickPaint;
    /**
     * The Paint of the selected tick dots on the outer arc.
     */
    private Paint outPointPaint;
    /**
     * The Paint arc border.
     */
    private Paint arcBorderPaint;

    /**
     * The inner arc carries the track and the pointer, and the outer arc carries the ten tick
     * dots. Their PathMeasures turn a sweep into a point on the arc.
     */
    private Path innerArcPath = null;
    private Path outerArcPath = null;
    private PathMeasure innerMeasure = null;
    private PathMeasure outerMeasure = null;
    private Path tickPath;
    /**
     * Arc length between neighbouring dots on the outer arc. It is set in onMeasure as the outer
     * length divided by 9.
     */
    private double tickSpacing = 0;

    /**
     * The progress max value.
     *
     * @see #setMaxProcess(int)
     */
    private int maxProcess;
    /**
     * The progress value currently, not more than maxProcess.
     */
    private int curProcess;
    /**
     * The color of the reached wheel.
     *
     * @see #setReachedColor(int)
     */
    private int reachedColor;
    /**
     * The color of the unreached wheel.
     *
     * @see #setUnreachedColor(int)
     */
    private int unreachedColor;
    /**
     * The inner bg color .
     */
    private int innerBgColor;
    /**
     * The rects of the inner and outer arcs.
     */
    private RectF innerRect;
    private RectF outerRect;
    /**
     * The width of the reached wheel.
     *
     * @see #setReachedWidth(float)
     */
    private float reachedWidth;
    /**
     * Flag indicate whether you want draw a round style of reached arc.
     *
     * @see #setHasReachedCornerRound(boolean)
     */
    private boolean reachedCornerRound;
    /**
     * The width of the unreached wheel.
     *
     * @see #setUnreachedWidth(float)
     */
    private float unreachedWidth;
    /**
     * The wheel color of the special cur process.
     *
     * @see #setPointerColor(int)
     */
    private int pointerColor;
    /**
     * The radius of the pointer, {@link #reachedWidth} by default.
     *
     * @see #setPointerRadius(float)
     */
    private float pointerRadius;

    /**
     * The shadow radius of the seekBar's pointer.
     *
     * @see #setPointerShadowRadius(float)
     */
    private float pointerShadowRadius;

    /**
     * The shadow radius of the seekBar's wheel
     */
    private float wheelShadowRadius;

    private float radius;
    /**
     * Degrees past the 120° start of the arc, from 0 to 300. updateSweep never leaves it at
     * exactly 0.
     */
    private double sweepAngle;
    /**
     * Centre of the pointer on the inner arc, set only by updatePointerPosition.
     */
    private float pointerX;
    private float pointerY;
    private Canvas shadowCanvas;
    private Bitmap shadowBitmap;

    /**
     * The offset of the shadow.
     */
    private float shadowOffset;

    private boolean wheelShadow;
    private boolean pointerShadow;

    /**
     * When false, touches are ignored but still consumed, because onTouchEvent always returns
     * true.
     */
    private boolean canTouch;
    private boolean scrollOnlyOneCircle;

    private OnSeekBarChangeListener seekBarListener;

    public HonorCircleSeekBar(Context context) {
        this(context, null);
    }

    public HonorCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read first, because initPadding and initPaints use the widths, colours
     * and flags they set.
     */
    public HonorCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
        initPadding();
        initPaints();
    }

    /**
     * init all of paints.
     */
    private void initPaints() {
        // Must be set before any setShadowLayer call below uses it.
        shadowOffset = getDimensionFromRes(R.dimen.def_shadow_offset);

        innerBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerBgPaint.setColor(innerBgColor);
        innerBgPaint.setStyle(Paint.Style.FILL);

        arcBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcBorderPaint.setColor(Color.parseColor("#ff1d1d29"));
        arcBorderPaint.setStyle(Paint.Style.STROKE);
        // The border stroke scales with the pointer, e.g. pointerRadius 8 gives a 12 px stroke.
        // onMeasure reads this width to inset the inner arc, so this paint must exist before
        // measuring.
        arcBorderPaint.setStrokeWidth(pointerRadius * 1.5f);
        arcBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.parseColor("#ff242431"));
        tickPaint.setStyle(Paint.Style.FILL);

        outPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPointPaint.setColor(getCompatColor(R.color.tab_home_selected));
        outPointPaint.setStyle(Paint.Style.FILL);

        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(unreachedColor);
        unreachedPaint.setStyle(Paint.Style.STROKE);
        unreachedPaint.setStrokeWidth(unreachedWidth);
        unreachedPaint.setStrokeCap(Paint.Cap.ROUND);

        if (wheelShadow) {
            unreachedPaint.setShadowLayer(wheelShadowRadius, shadowOffset, shadowOffset, Color.DKGRAY);
        }

        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(reachedColor);
        reachedPaint.setStyle(Paint.Style.STROKE);
        reachedPaint.setStrokeWidth(reachedWidth);
        if (reachedCornerRound) {
            reachedPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(pointerColor);
        pointerPaint.setStyle(Paint.Style.FILL);
        if (pointerShadow) {
            pointerPaint.setShadowLayer(pointerShadowRadius, shadowOffset, shadowOffset, Color.DKGRAY);
        }

        // Copies colour, stroke width and cap from reachedPaint, then switches to fill.
        reachedFillPaint = new Paint(reachedPaint);
        reachedFillPaint.setStyle(Paint.Style.FILL);

        innerArcPath = new Path();
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Passing defStyleAttr lets a theme style supply values not set in XML.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HonorCircleSeekBar, defStyleAttr, 0);
        maxProcess = ta.getInt(R.styleable.HonorCircleSeekBar_wheel_max_process, 100);
        curProcess = ta.getInt(R.styleable.HonorCircleSeekBar_wheel_cur_process, 0);
        // Keeps the initial progress within [?, max], so the sweep cannot pass 300°.
        if (curProcess > maxProcess) {
            curProcess = maxProcess;
        }
        reachedColor = ta.getColor(R.styleable.HonorCircleSeekBar_wheel_reached_color, getCompatColor(R.color.tab_home_selected));
        unreachedColor = ta.getColor(R.styleable.HonorCircleSeekBar_wheel_unreached_color, getCompatColor(R.color.ver_aa));
        unreachedWidth = ta.getDimension(R.styleable.HonorCircleSeekBar_wheel_unreached_width, getDimensionFromRes(R.dimen.def_wheel_width));
        reachedCornerRound = ta.getBoolean(R.styleable.HonorCircleSeekBar_wheel_reached_has_corner_round, true);
        // Defaults chain: the reached width defaults to twice the unreached width, and the pointer
        // radius to the reached width. For example, unreached 4 gives reached 8 and pointer 8.
        reachedWidth = ta.getDimension(R.styleable.HonorCircleSeekBar_wheel_reached_width, 2 * unreachedWidth);
        pointerColor = ta.getColor(R.styleable.HonorCircleSeekBar_wheel_pointer_color, getCompatColor(R.color.tab_home_selected));
        innerBgColor = ta.getColor(R.styleable.HonorCircleSeekBar_wheel_inner_bg_color, getCompatColor(R.color.ver_bg));
        pointerRadius = ta.getDimension(R.styleable.HonorCircleSeekBar_wheel_pointer_radius, reachedWidth);
        wheelShadow = ta.getBoolean(R.styleable.HonorCircleSeekBar_wheel_has_wheel_shadow, false);
        if (wheelShadow) {
            // The shadow radii are read only when their flag is on. Otherwise they stay 0.
            wheelShadowRadius = ta.getDimension(R.styleable.HonorCircleSeekBar_wheel_shadow_radius, getDimensionFromRes(R.dimen.def_shadow_radius));
        }
        pointerShadow = ta.getBoolean(R.styleable.HonorCircleSeekBar_wheel_has_pointer_shadow, false);
        if (pointerShadow) {
            pointerShadowRadius = ta.getDimension(R.styleable.HonorCircleSeekBar_wheel_pointer_shadow_radius, getDimensionFromRes(R.dimen.def_shadow_radius));
        }
        canTouch = ta.getBoolean(R.styleable.HonorCircleSeekBar_wheel_can_touch, true);
        scrollOnlyOneCircle = ta.getBoolean(R.styleable.HonorCircleSeekBar_wheel_scroll_only_one_circle, false);
        // Shadow layers on shapes are drawn only by the software renderer, so the view's layer is
        // switched when either shadow is on.
        if (pointerShadow | wheelShadow) {
            enableSoftwareLayer();
        }
        ta.recycle();
    }

    /**
     * Replaces all four paddings with the largest one set, including start and end. For example,
     * left 8, top 0 and start 12 gives 12 on every side. The equal inset keeps the circle centred.
     */
    private void initPadding() {
        int left, top, right, bottom;
        int defaultPadding = 0;
        left = getPaddingLeft();
        top = getPaddingTop();
        right = getPaddingRight();
        bottom = getPaddingBottom();
        int start = 0;
        int end = 0;
        // getPaddingStart and getPaddingEnd exist only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            start = getPaddingStart();
            end = getPaddingEnd();
        }
        defaultPadding = Math.max(left,
                Math.max(top, Math.max(right, Math.max(bottom, Math.max(start, end)))));
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
    }

    /**
     * Context.getColor(int) exists only from API 23. Older releases go through ContextCompat.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private int getCompatColor(int colorRes) {
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            return getContext().getColor(colorRes);
        } else {
            return ContextCompat.getColor(getContext(), colorRes);
        }
    }


    private float getDimensionFromRes(int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * when changing a shadow layer,we need call this method
     */
    private void enableSoftwareLayer() {
        // Layer types exist only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = getSuggestedMinimumHeight();
        int measureHeight = getDefaultSize(minHeight, heightMeasureSpec);
        int minWidth = getSuggestedMinimumWidth();
        int measureWidth = getDefaultSize(minWidth, widthMeasureSpec);
        // The view is forced square, using the smaller of the two measured sizes.
        int size = Math.min(measureWidth, measureHeight);
        setMeasuredDimension(size, size);
        float left = getPaddingLeft() + reachedWidth;
        float top = getPaddingTop() + reachedWidth;
        float right = getMeasuredWidth() - getPaddingRight() - reachedWidth;
        float bottom = getMeasuredHeight() - getPaddingBottom() - reachedWidth;

        outerRect = new RectF(left, top, right, bottom);
        // The inner rect is inset further by the pointer radius plus the border stroke, so the
        // pointer track sits inside the outer ring. For example, with pointerRadius 8 and stroke
        // 12, it sits 20 px inside the outer rect.
        innerRect = new RectF(left
                + pointerRadius + arcBorderPaint.getStrokeWidth(), top + pointerRadius + arcBorderPaint.getStrokeWidth(),
                right - pointerRadius - arcBorderPaint.getStrokeWidth(), bottom - pointerRadius - arcBorderPaint.getStrokeWidth());
        // Angles run clockwise from 3 o'clock. Starting at 120° and sweeping 300° ends at 60°,
        // which leaves a 60° gap centred at the bottom.
        innerArcPath.reset();
        innerArcPath.addArc(innerRect, 120, 300);
        //PathMeasure object used to measure the length of paths.
        innerMeasure = new PathMeasure(innerArcPath, false);

        outerArcPath = new Path();
        outerArcPath.addArc(outerRect, 120, 300);
        outerMeasure = new PathMeasure(outerArcPath, false);

        // Dividing by 9 gives ten dots, with the first at the arc's start and the last at its end.
        tickSpacing = outerMeasure.getLength() / 9f;

        tickPath = new Path();

        for (int i = 0; i < 10; i++) {
            float[] outerPos = {0, 0};
            outerMeasure.getPosTan((float) (tickSpacing * i), outerPos, null);
            float outerPositionX = outerPos[0];
            float outerPositionY = outerPos[1];
            // Dot radius is a fixed 5 px and does not scale with density.
            tickPath.addCircle(outerPositionX, outerPositionY, 5, Path.Direction.CCW);
        }

        // updateSweep places the pointer through innerMeasure, so it must run after that measure
        // is built.
        updateSweep();
        updateRadius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + reachedWidth;
        float top = getPaddingTop() + reachedWidth;
        float right = getWidth() - getPaddingRight() - reachedWidth;
        float bottom = getHeight() - getPaddingBottom() - reachedWidth;

        // Background disc, drawn first so that every arc paints over it.
        canvas.drawCircle((left + right) / 2, (top + bottom) / 2,
                (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - unreachedWidth / 2, innerBgPaint);
        canvas.drawPath(innerArcPath, unreachedPaint);
        canvas.drawPath(outerArcPath, arcBorderPaint);
        canvas.drawPath(tickPath, tickPaint);
        canvas.drawPath(getOutPointSelectPath(), outPointPaint);

        // The reached arc uses the same 120° start as the paths, so its end meets the pointer.
        canvas.drawArc(innerRect, 120, (float) sweepAngle, false, reachedPaint);
        // The pointer is drawn last so it stays on top of both arcs.
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Moves are always followed, other actions only when they hit the wheel
        if (canTouch && (event.getAction() == MotionEvent.ACTION_MOVE || isTouchInside(x, y))) {
            // Convert touch coordinates into angle
            float dx = x - getWidth() / 2;
            float dy = y - getHeight() / 2;
            double angle = 0;
            // atan covers only -90..90, so each quadrant adds 180 or 360. Angles land in 90..450
            // rather than 0..360, which keeps the arc's 120..420 span as one unbroken range. For
            // example, dx=-10 and dy=10 gives -45+180=135, a sweep of 15. A touch exactly on a
            // horizontal or vertical line through the centre matches no branch and leaves angle 0.
            if (x > getWidth() / 2 && y > getHeight() / 2) { //bottom right
                angle = Math.toDegrees(Math.atan(dy / dx)) + 360;
            }
            else if (x < getWidth() / 2 && y > getHeight() / 2) { //bottom left
                angle = Math.toDegrees(Math.atan(dy / dx)) + 180;
            }
            else if (x < getWidth() / 2 && y < getHeight() / 2) { //top left
                angle = Math.toDegrees(Math.atan(dy / dx)) + 180;
            }
            else if (x > getWidth() / 2 && y < getHeight() / 2) { //top right
                angle = Math.toDegrees(Math.atan(dy / dx)) + 360;
            }

            // Touches in the bottom gap, from 60° to 120°, leave the sweep unchanged.
            if ((angle <= (120 + 300) && angle > 120)) {
                sweepAngle = Math.round((angle - 120));
            }

            // Progress follows the rounded sweep, e.g. max 100 and sweep 150 give 50.
            curProcess = getSelectedValue();
            updatePointerPosition();
            // Masking with 3 is zero for ACTION_DOWN and non-zero for UP (1), MOVE (2) and CANCEL
            // (3). The listener is therefore not told on the initial press.
            if (seekBarListener != null && ((event.getAction() & 3) > 0)) {
                seekBarListener.onProgressChanged(this, curProcess);
            }

            invalidate();
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Judge the point touch  inside the circle or out of it.
     *
     * @param x coordinate of the point
     * @param y coordinate of the point
     * @return Yes or no.
     */
    private boolean isTouchInside(float x, float y) {
        // The threshold radius is half the content width plus half the widest stroke. For example,
        // width 200, padding 10 and circle width 16 give (180+16)/2 = 98 px. Distances are
        // compared squared, so no square root is needed.
        double innerCircle = (getWidth() - getPaddingLeft() - getPaddingRight() + getCircleWidth()) / 2.0f;
        double fingerToCircleCenterDistance = Math.pow(getWidth() / 2 - x, 2)
                + Math.pow(getHeight() / 2 - y, 2);
        return fingerToCircleCenterDistance < innerCircle * innerCircle;
    }

    /**
     * get the circle width
     *
     * @return the max one of {@link #unreachedWidth}, {@link #reachedWidth} and {@link #pointerRadius}
     */
    private float getCircleWidth() {
        return Math.max(unreachedWidth, Math.max(reachedWidth, pointerRadius));
    }

    private void updateRadius() {
        //控件宽度-内边距-圆环宽度
        radius = (float) (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - unreachedWidth * 2) / 2;
    }

    private void updatePointerPosition() {
        // Maps the sweep fraction onto the arc length. For example, sweep 150 on a 600 px arc
        // gives the point 300 px along.
        double length = (sweepAngle / 300) * innerMeasure.getLength();
        float[] point = new float[2];
        innerMeasure.getPosTan((float) length, point, null);
        pointerX = point[0];
        pointerY = point[1];
    }

    /**
     * Builds the highlighted dots from the arc start up to the tick nearest the current sweep. For
     * example, sweep 100 gives 100/300 of the length, which is 3 spacings, so dots 0 to 3 are lit.
     * The path is rebuilt on every draw.
     */
    private Path getOutPointSelectPath() {
        Path outerPath = new Path();
        double length = (sweepAngle / 300) * outerMeasure.getLength();
        Log.e("SS", Math.round(length / tickSpacing) + "");
        for (int i = 0; i <= Math.round(length / tickSpacing); i++) {
            float[] outerPos = {0, 0};
            outerMeasure.getPosTan((float) (tickSpacing * i), outerPos, null);
            float outerPositionX = outerPos[0];
            float outerPositionY = outerPos[1];
            outerPath.addCircle(outerPositionX, outerPositionY, 5, Path.Direction.CCW);
        }
        return outerPath;
    }

    /**
     * when the attribute has been changed,we need update the sweep.
     */
    private void updateSweep() {
        // maxProcess must be positive. With 0, the double division gives NaN or infinity.
        sweepAngle = (double) curProcess / maxProcess * 300;

        if (sweepAngle == 0) {
            // Keeps the sweep non-zero. The pointer still sits at the arc start.
            sweepAngle = 0.000001;
        }

        // Before the first measure there is no arc yet; onMeasure places the pointer then.
        if (innerMeasure != null) {
            updatePointerPosition();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys here must match those read back in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", super.onSaveInstanceState());
        bundle.putInt("max_process", maxProcess);
        bundle.putInt("cur_process", curProcess);
        bundle.putInt("reached_color", reachedColor);
        bundle.putFloat("reached_width", reachedWidth);
        bundle.putBoolean("reached_corner_round", reachedCornerRound);
        bundle.putInt("unreached_color", unreachedColor);
        bundle.putFloat("unreached_width", unreachedWidth);
        bundle.putInt("pointer_color", pointerColor);
        bundle.putFloat("pointer_radius", pointerRadius);
        bundle.putBoolean("pointer_shadow", pointerShadow);
        bundle.putFloat("pointer_shadow_radius", pointerShadowRadius);
        bundle.putBoolean("wheel_shadow", wheelShadow);
        bundle.putFloat("wheel_shadow_radius", wheelShadowRadius);
        bundle.putBoolean("wheel_can_touch", canTouch);
        bundle.putBoolean("wheel_scroll_only_one_circle", scrollOnlyOneCircle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The view's own state is nested under "state" and is handed back to View unchanged.
            super.onRestoreInstanceState(bundle.getParcelable("state"));
            maxProcess = bundle.getInt("max_process");
            curProcess = bundle.getInt("cur_process");
            reachedColor = bundle.getInt("reached_color");
            reachedWidth = bundle.getFloat("reached_width");
            reachedCornerRound = bundle.getBoolean("reached_corner_round");
            unreachedColor = bundle.getInt("unreached_color");
            unreachedWidth = bundle.getFloat("unreached_width");
            pointerColor = bundle.getInt("pointer_color");
            pointerRadius = bundle.getFloat("pointer_radius");
            pointerShadow = bundle.getBoolean("pointer_shadow");
            pointerShadowRadius = bundle.getFloat("pointer_shadow_radius");
            wheelShadow = bundle.getBoolean("wheel_shadow");
            wheelShadowRadius = bundle.getFloat("wheel_shadow_radius");
            canTouch = bundle.getBoolean("wheel_can_touch");
            scrollOnlyOneCircle = bundle.getBoolean("wheel_scroll_only_one_circle");
            // Rebuilds the paints from the restored values. This also replaces innerArcPath with
            // an empty path, which onMeasure fills again.
            initPaints();
        }
        else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Get the value on the special position of the circle.
     *
     * @return the value in the current position.
     */
    private int getSelectedValue() {
        // This is the inverse of updateSweep, rounded to the nearest int. For example, max 100 and
        // sweep 299 give 99.67, which rounds to 100.
        return Math.round(maxProcess * ((float) sweepAngle / 300.0f));
    }

    /**
     * Get current progress value of the seekBar.
     */
    public int getCurProcess() {
        return curProcess;
    }

    /**
     * Set the progress value of the seekBar.
     *
     * @param progress capped at the max value
     */
    public void setCurProcess(int progress) {
        // Only the upper bound is clamped.
        curProcess = (progress > maxProcess ? maxProcess : progress);
        updateSweep();
        invalidate();
    }

    /**
     * Get the progress max value.
     */
    public int getMaxProcess() {
        return maxProcess;
    }

    /**
     * Set the max value of the progress.
     *
     * @param maxProcess the max value
     */
    public void setMaxProcess(int maxProcess) {
        // No range check is made. A value of 0 reaches the division in updateSweep.
        this.maxProcess = maxProcess;
        if (curProcess > maxProcess) {
            curProcess = maxProcess;
        }
        updateSweep();
        invalidate();
    }

    /**
     * get the color of the reached wheel.
     *
     * @return the color of reached wheel.
     */
    public int getReachedColor() {
        return reachedColor;
    }

    /**
     * Set the color of the reached wheel.
     *
     * @param reachedColor the color of reached wheel.
     */
    public void setReachedColor(int reachedColor) {
        this.reachedColor = reachedColor;
        reachedPaint.setColor(reachedColor);
        reachedFillPaint.setColor(reachedColor);
        invalidate();
    }

    /**
     * Get the color of the unreached wheel.
     *
     * @return the color of unreached wheel.
     */
    public int getUnreachedColor() {
        return unreachedColor;
    }

    /**
     * Set the color of the unreached wheel.
     *
     * @param unreachedColor the color of unreached wheel.
     */
    public void setUnreachedColor(int unreachedColor) {
        this.unreachedColor = unreachedColor;
        unreachedPaint.setColor(unreachedColor);
        invalidate();
    }

    /**
     * Get width of the reached wheel.
     */
    public float getReachedWidth() {
        return reachedWidth;
    }

    /**
     * Set the width of reached wheel.
     */
    public void setReachedWidth(float reachedWidth) {
        this.reachedWidth = reachedWidth;
        reachedPaint.setStrokeWidth(reachedWidth);
        reachedFillPaint.setStrokeWidth(reachedWidth);
        // onMeasure builds the arc rects from this width.
        requestLayout();
        invalidate();
    }

    /**
     * Set the flag which shows whether should draw reached corner round.
     *
     * @param hasCornerRound true or false
     */
    public void setHasReachedCornerRound(boolean hasCornerRound) {
        this.reachedCornerRound = hasCornerRound;
        // BUTT when rounding is off, since initPaints sets ROUND only when the flag is true.
        reachedPaint.setStrokeCap(reachedCornerRound ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /**
     * Get width of the unreached wheel.
     */
    public float getUnreachedWidth() {
        return unreachedWidth;
    }

    /**
     * Set the width of the unreached wheel.
     */
    public void setUnreachedWidth(float unreachedWidth) {
        this.unreachedWidth = unreachedWidth;
        unreachedPaint.setStrokeWidth(unreachedWidth);
        updateRadius();
        invalidate();
    }

    /**
     * Get the special color of the wheel when curProcess on this region.
     *
     * @see #setPointerColor(int)
     * @see #setCurProcess(int)
     */
    public int getPointerColor() {
        return pointerColor;
    }

    /**
     * Set the pointer color of the circle wheel.
     */
    public void setPointerColor(int pointerColor) {
        this.pointerColor = pointerColor;
        pointerPaint.setColor(pointerColor);
    }

    /**
     * Get the radius of the pointer.
     */
    public float getPointerRadius() {
        return pointerRadius;
    }

    /**
     * Set the radius of the pointer.
     */
    public void setPointerRadius(float pointerRadius) {
        this.pointerRadius = pointerRadius;
        pointerPaint.setStrokeWidth(pointerRadius);
        // onMeasure insets the track by this radius.
        requestLayout();
        invalidate();
    }

    /**
     * Set the shadow radius of the circle wheel, 0 for no shadow radius.
     *
     * @param radius 0 for no shadow
     */
    public void setWheelShadow(float radius) {
        // 0 turns the wheel shadow off and clears the shadow layer on unreachedPaint.
        this.wheelShadowRadius = radius;
        if (wheelShadowRadius == 0) {
            wheelShadow = false;
            unreachedPaint.clearShadowLayer();
            shadowCanvas = null;
            if (shadowBitmap != null) {
                shadowBitmap.recycle();
            }
            shadowBitmap = null;
        }
        else {
            wheelShadow = true;
            unreachedPaint.setShadowLayer(wheelShadowRadius, shadowOffset, shadowOffset, Color.DKGRAY);
            // The shadow layer needs the software layer to show.
            enableSoftwareLayer();
        }
        invalidate();
    }

    public float getWheelShadowRadius() {
        return wheelShadowRadius;
    }

    /**
     * Get the shadow radius of the seekBar's pointer.
     */
    public float getPointerShadowRadius() {
        return pointerShadowRadius;
    }

    /**
     * Set the shadow radius of the seekBar's pointer, 0 for no shadow radius.
     *
     * @param shadowRadius 0 for no shadow
     */
    public void setPointerShadowRadius(float shadowRadius) {
        this.pointerShadowRadius = shadowRadius;
        if (pointerShadowRadius == 0) {
            pointerShadow = false;
            pointerPaint.clearShadowLayer();
        }
        else {
            pointerShadow = true;
            pointerPaint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.DKGRAY);
            enableSoftwareLayer();
        }
        invalidate();
    }

    /**
     * set listener to monitor the changing of the circular seekBar.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * A callback that notifies clients when the progress of circular seekBar has changed.
     */
    public interface OnSeekBarChangeListener {
        /**
         * @param circularSeekBar The SeekBar whose progress has changed
         * @param curValue        The current progress level. the curValue in [0, max]
         */
        void onProgressChanged(HonorCircleSeekBar circularSeekBar, int curValue);

    }
}
