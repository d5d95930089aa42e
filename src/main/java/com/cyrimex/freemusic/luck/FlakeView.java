/*
 * Animates a set of Flake images falling and spinning down the view. A repeating ValueAnimator
 * serves only as a frame clock: each tick advances every flake by the time since lastFrameTime and
 * calls invalidate. onDraw then renders each flake rotated about its centre. onSizeChanged
 * rebuilds 30 flakes for the new width and restarts the clock, and start and stop let the host
 * resume or halt the ticks.
 */
package com.cyrimex.freemusic.luck;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.cyrimex.freemusic.R;

import java.util.ArrayList;

public class FlakeView extends View {

    /**
     * Count of flakes that the update and draw loops visit; addFlakes keeps it equal to
     * flakes.size().
     */
    int numFlakes = 0;
    ArrayList<Flake> flakes = new ArrayList<Flake>();
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    long lastFrameTime;
    int frameCount = 0;
    Matrix matrix = new Matrix();
    /**
     * Field initializers run after super(context), so getResources() is available here.
     */
    Bitmap flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.balloon_1);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    long secondStart;


    public void stop() {

        animator.cancel();
    }

    int getNumFlakes() {
        return numFlakes;
    }

    private void setNumFlakes(int numFlakes) {
        this.numFlakes = numFlakes;
    }

    void addFlakes(int num) {
        for (int i = 0; i < num; i++) {
            Flake flake = Flake.create(getWidth(), flakeBitmap);
            flakes.add(flake);
        }
        setNumFlakes(numFlakes + num);
    }

    public void start() {
        // Frames after a pause measure from now, not from the last frame before it.
        lastFrameTime = System.currentTimeMillis();
        animator.start();

    }

    public FlakeView(Context context) {
        super(context);
        paint.setColor(0xffffffff);
        paint.setTextSize(24);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long nowTime = System.currentTimeMillis();
                // Elapsed milliseconds are divided by 200, so speeds are in pixels or degrees per
                // 200 ms. A 16 ms frame gives 0.08, which moves a flake with fallSpeed 100 down 8
                // px.
                float secs = (float) (nowTime - lastFrameTime) / 200;
                lastFrameTime = nowTime;

                for (int i = 0; i < numFlakes; ++i) {
                    // each frame, move the flake down a bit
                    Flake flake = flakes.get(i);
                    flake.posY += flake.fallSpeed * secs;
                    // Once its top edge passes the bottom of the view, the flake restarts just
                    // above the top with the same x and speeds.
                    if (flake.posY > getHeight()) {
                        flake.posY = 0 - flake.height;
                    }
                    flake.rotation += flake.spinSpeed * secs;
                }
                // force a redraw, so that the flakes are updated on screen.
                invalidate();
            }
        });
        // loop the animation indefinitely 
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Flakes are recreated because their x range depends on the width, and the clock is reset
        // so the first tick does not jump.
        flakes.clear();
        numFlakes = 0;
        addFlakes(30);
        animator.cancel();
        secondStart = System.currentTimeMillis();
        lastFrameTime = secondStart;
        frameCount = 0;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numFlakes; ++i) {
            Flake flake = flakes.get(i);
            // Moves the flake centre to the origin, rotates about it, then moves it so the
            // unrotated top-left sits at (posX, posY).
            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
            matrix.postRotate(flake.rotation);
            matrix.postTranslate(flake.width / 2 + flake.posX, flake.height / 2 + flake.posY);
            canvas.drawBitmap(flake.bitmap, matrix, null);
        }
        // a bit of fps counting
        frameCount++;
        long nowTime = System.currentTimeMillis();
        long delta = nowTime - secondStart;
        if (delta > 1000) {
            secondStart = nowTime;
            frameCount = 0;
        }
    }
}
