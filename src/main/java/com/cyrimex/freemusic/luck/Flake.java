/*
 * Describes one falling image and creates randomized ones whose scaled bitmaps are shared through
 * a static cache keyed by width.
 */
package com.cyrimex.freemusic.luck;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
    int width;
    int height;
    float posX;
    float posY;
    float rotation;
    float spinSpeed;//alpha
    float fallSpeed;//y
    Bitmap bitmap;

    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    /**
     * Width is 5 to 104 px and height keeps the reference aspect ratio, so a 200x300 reference at
     * width 40 gives height 60. The cache key is width alone, so entries fit only while every
     * caller passes the same reference bitmap.
     */
    static Flake create(float maxWidth, Bitmap referenceBitmap) {
        Flake flake = new Flake();
        flake.width = (int) (5 + (float) Math.random() * 100);
        flake.height = (int) (((float) referenceBitmap.getHeight() / referenceBitmap.getWidth()) * flake.width);
        flake.posX = (float) Math.random() * (maxWidth - flake.width);
        flake.posY = 0 - (flake.height + (float) Math.random() * flake.height);
        flake.fallSpeed = 50 + (float) Math.random() * 150;
        flake.rotation = (float) Math.random() * 180 - 90;
        flake.spinSpeed = (float) Math.random() * 90 - 45;
        flake.bitmap = bitmapCache.get(flake.width);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(referenceBitmap, flake.width, flake.height, true);
            bitmapCache.put(flake.width, flake.bitmap);
        }

        return flake;
    }

}
