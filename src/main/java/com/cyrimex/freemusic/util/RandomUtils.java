/*
 * Returns true for rate percent of draws, since nextInt(100)+1 yields 1 to 100.
 */
package com.cyrimex.freemusic.util;

import java.util.Random;

public class RandomUtils {
    public static boolean rollPercentage(int rate) {
        int randomValue = new Random().nextInt(100) + 1;
        return randomValue <= rate;
    }
}
