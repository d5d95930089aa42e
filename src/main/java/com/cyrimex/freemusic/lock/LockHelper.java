/*
 * Stores the lock-screen on/off switch in the private "LOCK" preferences and starts or stops
 * LockService to match it. The switch defaults to true, so the service runs until it is turned off
 * explicitly.
 */
package com.cyrimex.freemusic.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrimex.freemusic.service.LockService;

public class LockHelper {
    public static void setLockEnabled(Context context, boolean enabled) {
        SharedPreferences pre = context.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("LOCK_KEY", enabled);
        // commit writes synchronously, so refreshLockService below reads the value just stored.
        editor.commit();
        refreshLockService(context);
    }

    public static void refreshLockService(Context context) {
        SharedPreferences pre = context.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        boolean isOn = pre.getBoolean("LOCK_KEY", true);
        if (isOn) {
            context.startService(new Intent(context, LockService.class));
        } else {
            context.stopService(new Intent(context, LockService.class));
        }
    }

    public static boolean isLockEnabled(Context context) {
        SharedPreferences pre = context.getSharedPreferences("LOCK", Context.MODE_PRIVATE);
        return pre.getBoolean("LOCK_KEY", true);
    }
}
