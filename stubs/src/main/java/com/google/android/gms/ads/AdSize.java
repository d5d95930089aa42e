// Stand-in for AdMob's AdSize (obfuscated name d_2): a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {
    private final int width;
    private final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidthInPixels */
    public int b(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    /** getHeightInPixels */
    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
