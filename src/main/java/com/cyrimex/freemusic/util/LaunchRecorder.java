/*
 * Saves the current wall-clock millis as SP_LAST_LAUNCH in a private preferences file; apply()
 * writes to disk in the background.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchRecorder {

    public static void recordLaunch(Context context) {
        long nowTimestamp = System.currentTimeMillis();
        SharedPreferences statistic = context.getSharedPreferences("com.music.interstitial.statistic", Context.MODE_PRIVATE);
        statistic.edit().putLong("SP_LAST_LAUNCH", nowTimestamp).apply();
    }

}
