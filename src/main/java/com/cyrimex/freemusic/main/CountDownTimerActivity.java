/*
 * Runs a sleep timer that pauses playback when a chosen duration runs out. An on/off checkbox,
 * stored as "sleep timer status" in the "sleep timer" preferences, enables the preset durations
 * and a custom hour/minute picker. Each choice calls startTimer, which replaces the single static
 * CountDownTimer. Each second the timer writes the seconds left to the static remainingSeconds and
 * to the countdown label, so a later instance of the screen can restart from that count in
 * onCreate. When it finishes, it turns the setting off, unchecks the box and pauses playback if it
 * is playing.
 */
package com.cyrimex.freemusic.main;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.library.util.BackgroundHelper;
import com.cyrimex.freemusic.util.AlarmScheduler;
import com.cyrimex.freemusic.util.UiToServiceUtil;

public class CountDownTimerActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private CheckBox timerCheckBox;
    private TextView lastTimeView;
    private LinearLayout selectLayout;
    private TextView tenMinView;
    private TextView twentyMinView;
    private TextView thirtyMinView;
    private TextView fortyFiveMinView;
    private TextView sixtyMinView;
    private TextView nintyMinView;
    private TextView customView;
    private LinearLayout lastTimeLayout;

    /**
     * Duration last picked, in seconds; it is only passed straight to startTimer.
     */
    private long selectedSeconds;
    /**
     * These are static so the countdown and its count outlive this activity instance. Only one
     * timer exists at a time, because startTimer cancels the old one first.
     */
    public static CountDownTimer countDownTimer = null;
    public static long remainingSeconds = 0;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    LinearLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down_timer_);
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        BackgroundHelper.applyBackground(this, backgroundLayout);
        timerCheckBox = (CheckBox) findViewById(R.id.timer_cb);
        lastTimeView = (TextView) findViewById(R.id.last_time);
        selectLayout = (LinearLayout) findViewById(R.id.select_ll);
        lastTimeLayout = (LinearLayout) findViewById(R.id.last_time_ll);
        tenMinView = (TextView) findViewById(R.id.ten_min);
        twentyMinView = (TextView) findViewById(R.id.twenty_min);
        thirtyMinView = (TextView) findViewById(R.id.thirty_min);
        fortyFiveMinView = (TextView) findViewById(R.id.forty_five_min);
        sixtyMinView = (TextView) findViewById(R.id.sixty_min);
        nintyMinView = (TextView) findViewById(R.id.ninty_min);
        customView = (TextView) findViewById(R.id.custom);
        toolbar = (Toolbar) findViewById(R.id.timer_toolbar);
        prefs = getSharedPreferences("sleep timer", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // lastTimeView and selectLayout get this listener, but onClick has no case for them, so
        // taps on them fall to default and do nothing.
        lastTimeView.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        tenMinView.setOnClickListener(this);
        twentyMinView.setOnClickListener(this);
        thirtyMinView.setOnClickListener(this);
        sixtyMinView.setOnClickListener(this);
        fortyFiveMinView.setOnClickListener(this);
        nintyMinView.setOnClickListener(this);
        customView.setOnClickListener(this);

        // The saved state is applied before the change listener is attached below, so this
        // setChecked writes nothing back and cancels no timer.
        if (prefs.getBoolean("sleep timer status", false)) {
            timerCheckBox.setChecked(true);
        } else {
            timerCheckBox.setChecked(false);
        }

        if (!timerCheckBox.isChecked()) {
            lastTimeLayout.setVisibility(View.GONE);
            setPresetsEnabled(false);


        } else {
            lastTimeLayout.setVisibility(View.VISIBLE);
            setPresetsEnabled(true);
            // A running countdown restarts from the static remainingSeconds. At 0 no duration was
            // chosen, so no timer starts.
            if (remainingSeconds > 0) {
                // Restarting, rather than keeping the old timer, moves its ticks onto this
                // instance's lastTimeView.
                startTimer(remainingSeconds);
            }
        }

        timerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // commit() writes synchronously, so the stored flag matches the box before the
                    // presets are re-enabled.
                    prefsEditor.putBoolean("sleep timer status", true).commit();
                    setPresetsEnabled(true);
                    lastTimeLayout.setVisibility(View.VISIBLE);

                } else {

                    prefsEditor.putBoolean("sleep timer status", false).commit();

                    setPresetsEnabled(false);
                    lastTimeLayout.setVisibility(View.GONE);
                    // With no timer yet created, the label and remainingSeconds are left as they
                    // are.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        remainingSeconds = 0;
                        lastTimeView.setText("00" + ":" + "00");
                    }
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen; the countdown keeps running, since the static timer
            // is not cancelled here.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom:
                TimePickerDialog mTimePicker;
                // The picker opens at 0:00 in 24-hour mode. Picking 1 h 30 min gives 3600 + 1800 =
                // 5400 s and the label "1:30". Picking 0:00 gives 0 s, and a zero-length
                // CountDownTimer finishes straight away, which turns the timer off.
                mTimePicker = new TimePickerDialog(CountDownTimerActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        lastTimeView.setText(String.format("%d:%d", selectedHour, selectedMinute));
                        selectedSeconds = selectedHour * 60 * 60 + selectedMinute * 60;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        startTimer(selectedSeconds);
                    }

                }, 0, 0, true);
                mTimePicker.show();
                break;

            case R.id.ten_min:
                // Each preset converts minutes to seconds (10 × 60 = 600), shows the value through
                // AlarmScheduler.formatDuration and starts a countdown that replaces any running
                // one.
                selectedSeconds = 10 * 60;
                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);

                break;
            case R.id.twenty_min:

                selectedSeconds = 20 * 60;
                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);
                break;
            case R.id.thirty_min:
                selectedSeconds = 30 * 60;
                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);
                break;
            case R.id.forty_five_min:
                selectedSeconds = 45 * 60;

                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);

                break;
            case R.id.sixty_min:
                selectedSeconds = 60 * 60;
                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);


                break;
            case R.id.ninty_min:
                // 90 × 60 = 5400 s, the same duration as a custom pick of 1:30.
                selectedSeconds = 90 * 60;
                lastTimeView.setText(AlarmScheduler.formatDuration(selectedSeconds));
                startTimer(selectedSeconds);


                break;

            default:
                break;

        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Presets are greyed and disabled while the timer is off, white and enabled while it is on.
     */
    private void setPresetsEnabled(boolean enabled) {
        int color = enabled ? Color.WHITE : Color.GRAY;
        tenMinView.setTextColor(color);
        twentyMinView.setTextColor(color);
        thirtyMinView.setTextColor(color);
        fortyFiveMinView.setTextColor(color);
        sixtyMinView.setTextColor(color);
        nintyMinView.setTextColor(color);
        customView.setTextColor(color);
        tenMinView.setEnabled(enabled);
        twentyMinView.setEnabled(enabled);
        thirtyMinView.setEnabled(enabled);
        fortyFiveMinView.setEnabled(enabled);
        sixtyMinView.setEnabled(enabled);
        nintyMinView.setEnabled(enabled);
        customView.setEnabled(enabled);
    }

    /**
     * Cancels any running timer, then counts down selectSeconds × 1000 ms with a tick every 1000
     * ms, so 600 s becomes 600000 ms.
     */
    private void startTimer(long selectSeconds) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(selectSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second: 599400 ms left gives 599.
                remainingSeconds = millisUntilFinished / 1000;
                lastTimeView.setText(AlarmScheduler.formatDuration(remainingSeconds));
                Log.d("CountDownTimerActivity", "" + millisUntilFinished / 1000);
            }


            @Override
            public void onFinish() {
                Log.d("CountDownTimerActivity", "onFinish -- 倒计时结束");
                // This clears the saved on state, so the next visit opens with the checkbox off.
                // Unchecking the box here greys the presets and zeroes the remaining time through
                // its listener. Playback is paused only if it is running.
                prefsEditor.putBoolean("sleep timer status", false).commit();
                timerCheckBox.setChecked(false);
                // Playback is reached through the shared UiToServiceUtil instance, not through
                // this screen's views.
                if (UiToServiceUtil.getInstance().isPlaying())
                    UiToServiceUtil.getInstance().pause();

            }
        }.start();
    }
}
