/*
 * Shows a charging screen over the keyguard with the clock, date, battery level, a three-icon
 * charge meter and a native ad. onCreate sets window flags, finds the views, registers the
 * receivers, posts one message to timeHandler so the clock appears at once, then loads the ad.
 * Each TIME_TICK broadcast posts another message to timeHandler, which redraws the time and date.
 * Each battery broadcast updates the icons, status text, remaining-time fields and the shared
 * PlayConfig.ratio. The three pulse animators are shared between the battery receiver and
 * onDestroy, which unregisters both receivers and cancels them.
 */
package com.cyrimex.freemusic.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.library.swipeback.SwipeBackActivity;
import com.cyrimex.freemusic.library.swipeback.SwipeBackLayout;
import com.cyrimex.freemusic.util.LevelConverter;
import com.cyrimex.freemusic.util.PlayConfig;
import com.cyrimex.freemusic.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class ChargeLockActivity extends SwipeBackActivity {

    private TextView currentTime;
    private TextView currentDate;
    private ImageView chargeIcon1;
    private ImageView chargeIcon2;
    private ImageView chargeIcon3;
    // The icons' pulses, made at the first battery broadcast and reused by the later ones.
    private ObjectAnimator animator1, animator2, animator3;
    private RelativeLayout iconLayout;

    private RelativeLayout iconTextLayout;
    private TextView chargeStatus;
    private TextView remainHour;
    private TextView remainMin;
    private TextView currentPower;
    private LinearLayout remainTimeLayout;

    NativeExpressAdView adView;
    private int segmentCount = 7;

    private int segmentHeight = 33;

    public int lockType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setType(1024);
        // These flags let the window show above the keyguard and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // From Lollipop the window draws its own system bar backgrounds; older versions get a
        // translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getSwipeBackLayout().setSwipeMode(SwipeBackLayout.MODE_FULL);
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        setContentView(R.layout.activity_lock2);
        // Views are found before the receivers are registered and the first clock message is
        // posted, since both fill these fields.
        initViews();
        registerReceivers();
        // One message draws the clock now; without it the clock stays blank until the next minute
        // tick.
        timeHandler.sendEmptyMessage(0);
        initAd();
    }
    /**
     * Requests an ad into the layout's native ad view. The listener only passes both callbacks on
     * to the defaults and adds no behaviour of its own.
     */
    private void initAd(){
        adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
    private void initViews() {
        currentTime = (TextView) findViewById(R.id.current_time);
        currentDate = (TextView) findViewById(R.id.current_date);
        chargeStatus = (TextView) findViewById(R.id.lock_charge_status);
        remainTimeLayout = (LinearLayout) findViewById(R.id.remain_time);
        remainHour = (TextView) findViewById(R.id.remain_hour);
        remainMin = (TextView) findViewById(R.id.remain_min);
        iconLayout = (RelativeLayout) findViewById(R.id.icon);
        chargeIcon1 = (ImageView) findViewById(R.id.lock_charge_doing1);
        chargeIcon2 = (ImageView) findViewById(R.id.lock_charge_doing2);
        chargeIcon3 = (ImageView) findViewById(R.id.lock_charge_doing3);
        currentPower = (TextView) findViewById(R.id.current_power);
        iconTextLayout = (RelativeLayout) findViewById(R.id.icon_tv);
    }

    /**
     * Any message, whatever its what value, redraws the clock and date from the current time; both
     * onCreate and TIME_TICK post message 0. HOUR_OF_DAY gives a 24-hour clock, so 9:05 pm shows
     * as 21:05 and 9:05 am as 09:05.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            currentTime.setText(String.format("%02d:%02d",hour,min));

            // MONTH is zero-based, so January arrives as 0 and is passed to TimeUtils.getMonthName
            // as is. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int wd = cal.get(Calendar.DAY_OF_WEEK);
            // The date resource is formatted with two arguments: the month name joined to the day
            // by a space, then the weekday name.
            String showDate = String.format(getString(R.string.lock_screen_system_date), TimeUtils.getMonthName(month, ChargeLockActivity.this) + " " + day, TimeUtils.getWeekdayName(ChargeLockActivity.this, wd));
            currentDate.setText(showDate);

        }
    };

    /**
     * Its filter also carries ACTION_BATTERY_CHANGED, but it acts only on TIME_TICK, which the
     * system sends once a minute.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(action)) {
                timeHandler.sendEmptyMessage(0);
            }


        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, which reads as level 0 and a status other than
            // charging.
            int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // The level is treated as out of 100, so level 73 writes 0.73 to the static PlayConfig
            // field.
            PlayConfig.ratio = currentLevel/(double)100;
            // While not charging, both icon layouts are hidden; the status text and level below
            // still update.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                iconLayout.setVisibility(View.GONE);
                iconTextLayout.setVisibility(View.GONE);
            } else {
                if (currentLevel == 100)
                    iconLayout.setVisibility(View.VISIBLE);
                iconTextLayout.setVisibility(View.VISIBLE);
            }

            // Each pulse fades alpha from 1 to 0.4 and back to 1 over 3 s. They are made once, so a
            // later broadcast restarts a running pulse instead of adding one, and the end and
            // cancel below and in onDestroy reach the pulses that run.
            if (animator1 == null) {
                animator1 = ObjectAnimator.ofFloat(chargeIcon1, "alpha", 1.0f, 0.4f, 1f).setDuration(3000);
                animator2 = ObjectAnimator.ofFloat(chargeIcon2, "alpha", 1.0f, 0.4f, 1f).setDuration(3000);
                animator3 = ObjectAnimator.ofFloat(chargeIcon3, "alpha", 1.0f, 0.4f, 1f).setDuration(3000);
            }

            // Only one pulse starts per level band. Up to 50, icon 1 pulses. From 51 to 80, icon 1
            // shows its done image and icon 2 pulses. Above 80, icons 1 and 2 show done images and
            // icon 3 pulses. For level 65, chargeIcon1 gets charge_done_1 and animator2 starts.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                iconLayout.setVisibility(View.VISIBLE);
                iconTextLayout.setVisibility(View.VISIBLE);
                chargeStatus.setText(R.string.av);
                remainTimeLayout.setVisibility(View.VISIBLE);
                // Both remaining-time values are padded to two digits, so 3 shows as 03.
                DecimalFormat df1 = new DecimalFormat("00");
                String hour = df1.format(LevelConverter.scaleLevel(currentLevel));
                String min = df1.format(LevelConverter.scaleInterval(currentLevel));
                remainHour.setText(hour);
                remainMin.setText(min);
                if (currentLevel <= 50) {
                    // 20000 repeats plus the first run, at 3 s each, is 60003 s, about 16.7 hours
                    // of pulsing.
                    animator1.setRepeatCount(20000);
                    animator1.setRepeatMode(ValueAnimator.RESTART);
                    animator1.start();
                } else if (currentLevel<=80) {
                    chargeIcon1.setImageResource(R.drawable.charge_done_1);
                    animator2.setRepeatCount(20000);
                    animator2.setRepeatMode(ValueAnimator.RESTART);
                    animator2.start();
                } else {
                    chargeIcon1.setImageResource(R.drawable.charge_done_1);
                    chargeIcon2.setImageResource(R.drawable.charge_done_2);
                    animator3.setRepeatCount(20000);
                    animator3.setRepeatMode(ValueAnimator.RESTART);
                    animator3.start();
                }

            } else {
                // end() jumps animators 1 and 2 to their final alpha of 1, while cancel() leaves
                // icon 3 at whatever alpha it had when stopped.
                chargeStatus.setText(getString(R.string.cd));
                remainTimeLayout.setVisibility(View.INVISIBLE);
                animator1.end();
                animator2.end();
                animator3.cancel();
            }
            // The level number is shown in both the charging and the not-charging case.
            currentPower.setText("" + currentLevel);
            // At 100, all three icons get their done images and the remaining time is hidden. This
            // overrides what the branches above set, whatever the status is.
            if (currentLevel == 100) {
                chargeIcon1.setImageResource(R.drawable.charge_done_1);
                chargeIcon2.setImageResource(R.drawable.charge_done_2);
                chargeIcon3.setImageResource(R.drawable.charge_done_3);
                remainTimeLayout.setVisibility(View.INVISIBLE);
                chargeStatus.setText(getString(R.string.au));

            }

        }

    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering batteryReceiver delivers the
     * current battery state at once rather than on the next change.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeTickReceiver, filter);

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

    }

    /**
     * Both receivers are registered once in onCreate, and this runs once from onDestroy, keeping
     * registration and unregistration paired.
     */
    private void unregisterReceivers() {
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // The pulses would otherwise run on for hours, holding the icons.
        if (animator1 != null) {
            animator1.cancel();
            animator2.cancel();
            animator3.cancel();
        }
        // adView was assigned in initAd during onCreate; destroying it releases the ad view along
        // with the screen.
        adView.destroy();
    }

    /**
     * Returning false without calling super reports every key as unhandled and skips the
     * activity's default key handling in this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
