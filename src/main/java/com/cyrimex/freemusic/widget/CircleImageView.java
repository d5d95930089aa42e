/*
 * Draws an ImageView's drawable through a circular clip: the circle path is rebuilt on each size
 * change and applied around the normal image drawing. The scale type is set to centre-crop at
 * construction so the image covers the whole circle.
 */
package com.cyrimex.freemusic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable cropped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

    private Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Fill the circle rather than letterbox the image inside it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The centre is the view centre and the radius half the shorter side, so a 200x120 view
        // gets radius 60 at (100, 60), touching top and bottom.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
