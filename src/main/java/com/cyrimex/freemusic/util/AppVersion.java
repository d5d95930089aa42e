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
}
