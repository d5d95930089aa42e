/*
 * Shows a clock-only lock screen with a native ad over the keyguard. A single receiver handles two
 * kinds of broadcast: minute ticks, which redraw the clock through timeHandler, and battery
 * changes, which record the last battery level and its time so a charging estimate can be
 * computed. onCreate registers that receiver and draws the clock once; onDestroy unregisters it
 * and destroys the ad view.
 */
package com.cyrimex.freemusic.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.ads.InterstitialAdLoader;
import com.cyrimex.freemusic.library.swipeback.SwipeBackActivity;
import com.cyrimex.freemusic.library.swipeback.SwipeBackLayout;
import com.cyrimex.freemusic.util.TimeUtils;

import java.util.Calendar;

public class LockNoPlayActivity extends SwipeBackActivity {
    private TextView timeView;
    private TextView dateView;
    private InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader();
    /**
     * Level and time of the last battery change that moved the level; 0 means no reading yet, so
     * the first battery broadcast is always recorded.
     */
    private int lastBatteryLevel = 0;
    private long lastBatteryTime;
    NativeExpressAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show above the keyguard
        this.getWindow().setType(1024);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getSwipeBackLayout().setSwipeMode(SwipeBackLayout.MODE_FULL);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        setContentView(R.layout.lock_on_not_play);
        initViews();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and seeds lastBatteryLevel.
        registerBatteryReceiver();
        // Draws the clock now instead of waiting for the next tick; it must follow initViews
        // because the handler writes to timeView and dateView.
        timeHandler.sendEmptyMessage(0);
        loadAd();
    }

    private void loadAd() {

        adView = (NativeExpressAdView) findViewById(R.id.adView);

        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("LockNoPlayActivity", "" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.lock_system_time);
        dateView = (TextView) findViewById(R.id.lock_system_date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's default onKeyDown handling is skipped
        // and every key is reported as unhandled.
        return false;
    }

    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    private void unregisterBatteryReceiver() {
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBatteryReceiver();
        // loadAd in onCreate always sets adView.
        adView.destroy();
    }

    /**
     * Every message, whatever its what value, redraws the zero-padded HH:mm time and the month,
     * day and weekday line.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTimeInMillis(System.currentTimeMillis());
            int hours = currentDate.get(Calendar.HOUR_OF_DAY);
            int minutes = currentDate.get(Calendar.MINUTE);
            timeView.setText(String.format("%02d:%02d", hours, minutes));

            int mMonth = currentDate.get(Calendar.MONTH);
            int day = currentDate.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
            String infoDate = String.format(getString(R.string.lock_screen_system_date), TimeUtils.getMonthName(mMonth, LockNoPlayActivity.this) + " " + day,
                    TimeUtils.getWeekdayName(LockNoPlayActivity.this, dayOfWeek));
            dateView.setText(infoDate);
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ticks and battery updates share this receiver; any broadcast that is not a tick is
            // treated as a battery change.
            if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(intent.getAction())) {
                timeHandler.sendEmptyMessage(0);
            } else {
                // Status FULL also counts as charging. "plugged" is read only while charging, and
                // pluggedIntoAc is set only for AC power.
                int status = intent.getIntExtra("status", -1);
                boolean pluggedIntoAc = false;
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    int plugged = intent.getIntExtra("plugged", -1);
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                        pluggedIntoAc = true;
                    }
                }

                // level and scale fall back to -1 when the extras are missing.
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int levelDiff = level - lastBatteryLevel;
                long timeDiff = System.currentTimeMillis() - lastBatteryTime;
                // Only a rise while charging gives an estimate: the remaining steps (scale -
                // level) are divided by the latest rise using integer division, then multiplied by
                // the time that rise took. E.g. scale 100, level 60 and a rise of 2 over 300000 ms
                // give 40 / 2 = 20, then 6000000 ms, which is 1 hour and 40 minutes.
                if (levelDiff != 0 && isCharging && levelDiff > 0) {
                    // Estimate of the remaining charging time; the text is built but not shown
                    long estimatedTime = timeDiff * ((scale - level) / levelDiff);
                    int hour = (int) (estimatedTime / 60 / 60 / 1000);
                    int minute = (int) (estimatedTime / 1000 / 60 % 60);
                    String.format(getResources().getString(
                            R.string.locker_screen_charging_remain), hour, minute);
                }

                // Moves the baseline only when the level changed or no reading exists yet, so
                // timeDiff covers the whole time spent at one level, not the gap since the last
                // broadcast.
                if (levelDiff != 0 || lastBatteryLevel == 0) {
                    lastBatteryLevel = level;
                    lastBatteryTime = System.currentTimeMillis();
                }
            }
        }
    };
}
