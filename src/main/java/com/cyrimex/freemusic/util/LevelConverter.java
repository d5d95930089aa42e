/*
 * Static helpers that map a level from 0 to 100 onto smaller integer scales.
 */
package com.cyrimex.freemusic.util;

import android.app.Activity;

public class LevelConverter extends Activity {

    /**
     * Maps level 0..100 to 7..0, truncated: 0 → 7, 50 → 3, 100 → 0.
     */
    public static int scaleLevel(int level) {
        int scaledlevel = (int) (7 * ((100 - level) * 0.01));
        return scaledlevel;
    }


    public static int scaleInterval(int level) {
        int scaledInterval;

        double spans = 7 * ((100 - level) * 0.01);
        // Under one span the interval is 30 × spans. Level 90 gives 0.7 spans, so 21.
        if (spans > 0 && spans < 1) {
            scaledInterval = (int) (30 * spans);
        } else {

            // At one span or more, and at level 100 where spans is 0, the result is 33 × (100 −
            // level) / 100, truncated: level 0 gives 33 and level 50 gives 16.
            scaledInterval = (int) (33 * ((100 - level) * 0.01));

            while (scaledInterval > 60) {
                scaledInterval = 58;
            }
        }

        return scaledInterval;
    }

}
