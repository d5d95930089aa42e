/*
 * Draws the text with a moving white shimmer. Once the view has a width, a horizontal gradient
 * that goes from faint to solid to faint white is set as the text paint's shader. Each draw then
 * widens the gradient by scaling it from the left edge and schedules the next frame 100 ms later.
 * The highlight sweeps across the text for as long as animating is true.
 */
package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class HonorLockTextView extends TextView {

    private LinearGradient shimmerGradient;
    private Matrix shimmerMatrix;
    private Paint textPaint;
    private int viewWidth = 0;
    private float shimmerScale = 0.1f;
    private boolean animating = true;

    public HonorLockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero width builds the gradient; later size changes keep it.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                textPaint = getPaint();
                shimmerGradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{0x33FFFFFF, 0xFFFFFFFF, 0x33FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
                textPaint.setShader(shimmerGradient);
                shimmerMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && shimmerMatrix != null) {
            shimmerScale += .1f;
            // Each frame adds 0.1, so the first frame uses 0.2; once the scale passes 1.2 it
            // starts again at 0.1.
            if (shimmerScale > 1.2f) {
                shimmerScale = 0.1f;
            }
            shimmerMatrix.setScale(shimmerScale, shimmerScale, 0, 0);
            shimmerGradient.setLocalMatrix(shimmerMatrix);
            postInvalidateDelayed(100);
        }
    }
}
