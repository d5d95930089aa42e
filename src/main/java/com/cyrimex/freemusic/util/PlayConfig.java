package com.cyrimex.freemusic.util;

public class PlayConfig {

    /**
     * Process-wide and in memory only, so these reset to defaults on every launch.
     */
    public static boolean useFacebookAd = true;
    public static double ratio;
}
