/*
 * Converts dp values to pixels using the default display's density, and falls back to a density of
 * 1 when the display metrics can't be read.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {
    public static float getDensity(Context context) {
        float density = 1;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            density = metrics.density;
        } catch (Exception ignored) {
        }
        return density;
    }

    public static int dp(Context context,int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, dip 3 gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dip * getDensity(context) + 0.5f);
    }
}
