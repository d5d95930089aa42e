package com.cyrimex.freemusic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.cyrimex.freemusic.lock.LockActivity;
import com.cyrimex.freemusic.lock.LockNoPlayActivity;
import com.cyrimex.freemusic.main.ChargeLockActivity;
import com.cyrimex.freemusic.util.UiToServiceUtil;

/**
 * Runs while the lock screen is switched on (LockHelper starts and stops it). Each time the screen
 * turns off it opens one lock screen: LockActivity while music plays, otherwise ChargeLockActivity
 * while the device charges (if the "LOCK_MOVING" setting allows it), otherwise LockNoPlayActivity.
 */
public class LockService extends Service {

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                showLockScreen();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF only reaches receivers registered in code.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private void showLockScreen() {
        Intent intent;
        // ServiceToUiUtil.isPlaying only tells that PlayService runs; the UI side's flag follows playback.
        if (UiToServiceUtil.getInstance().isPlaying()) {
            intent = new Intent(this, LockActivity.class);
            // LockActivity sends any launch without this extra to the splash screen.
            intent.putExtra("data", true);
        } else if (isCharging() && getSharedPreferences("LOCK_MOVING", MODE_PRIVATE).getBoolean("KEY", true)) {
            intent = new Intent(this, ChargeLockActivity.class);
        } else {
            intent = new Intent(this, LockNoPlayActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering a null receiver returns the last state.
     * A full battery still on the charger counts as charging.
     */
    private boolean isCharging() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
