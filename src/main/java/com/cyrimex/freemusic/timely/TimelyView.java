/*
 * Draws one digit centred in the view, or two digits during a change: fromDigit at opacity 1 -
 * ratio and toDigit at opacity ratio. animateTo and animateBetween only set the two digits. They
 * return an ObjectAnimator that is not yet started and that drives setRatio through reflection on
 * "ratio", so the caller must start it. Before any animation ratio is 1 and both digits are 0, so
 * the view shows 0.
 */
package com.cyrimex.freemusic.timely;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.InvalidParameterException;

/**
 * One clock digit. The returned animators drive "ratio" from 0 to 1, which cross-fades the old
 * digit into the new one.
 */
public class TimelyView extends View {

    private Paint paint;
    private int fromDigit = 0;
    private int toDigit = 0;
    /** 0 shows fromDigit only, 1 shows toDigit only. */
    private float ratio = 1f;

    public TimelyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimelyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Animates from the digit shown now. Not checked: a value outside 0-9 draws nothing.
     */
    public ObjectAnimator animateTo(int digit) {
        // The digit last targeted becomes the one faded out. If an earlier animation is still
        // running, the new start is its target, not what is partly on screen.
        fromDigit = toDigit;
        toDigit = digit;
        return ObjectAnimator.ofFloat(this, "ratio", 0f, 1f);
    }

    public ObjectAnimator animateBetween(int start, int end) {
        // Both ends are checked here and rejected with an exception when outside 0-9.
        if (start < 0 || start > 9 || end < 0 || end > 9) {
            throw new InvalidParameterException("Digits must be 0-9: " + start + ", " + end);
        }
        fromDigit = start;
        toDigit = end;
        return ObjectAnimator.ofFloat(this, "ratio", 0f, 1f);
    }

    /**
     * Called by the animators.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized for one character, the width of "0" by one line's spacing, plus padding.
        int width = resolveSize((int) paint.measureText("0") + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) paint.getFontSpacing() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        // Centres the digit's ascent/descent box vertically.
        float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        // Example: at ratio 0.5 both digits are drawn at alpha 127.
        drawDigit(canvas, fromDigit, 1 - ratio, x, y);
        drawDigit(canvas, toDigit, ratio, x, y);
    }

    private void drawDigit(Canvas canvas, int digit, float alpha, float x, float y) {
        // Skips digits outside 0-9 and fully faded ones, so at ratio 0 or 1 only one digit is
        // drawn.
        if (digit < 0 || digit > 9 || alpha <= 0) {
            return;
        }
        // Both digits share the paint, so each call sets its own alpha before drawing.
        paint.setAlpha((int) (255 * alpha));
        canvas.drawText(String.valueOf(digit), x, y, paint);
    }
}
