package com.cyrimex.freemusic.library.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Status bar colouring.
 */
public class StatusBarHelper {

    /**
     * colorResId is a colour resource id. Before Lollipop the status bar cannot be coloured, so
     * nothing happens.
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }
}
