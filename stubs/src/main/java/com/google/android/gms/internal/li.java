// Stand-in for a Play-services internal class (li): the ads logger.
package com.google.android.gms.internal;

import android.util.Log;

public final class li {

    /** Logs an error. */
    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
