package com.cyrimex.freemusic.util;

import android.content.Context;

public class AppVersion {

    /**
     * Returns null instead of throwing when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Compares dotted versions number by number, a missing number counting as 0, so "1.0" equals
     * "1.0.0". Negative when a is older than b. A part that is not a number throws.
     */
    public static int compare(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int order = Integer.compare(i < aParts.length ? Integer.parseInt(aParts[i]) : 0,
                    i < bParts.length ? Integer.parseInt(bParts[i]) : 0);
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
