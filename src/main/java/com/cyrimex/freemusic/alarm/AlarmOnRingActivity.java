/*
 * Shows a ringing alarm over the lock screen. onCreate sets the window flags, briefly wakes the
 * screen, starts the swinging ring animations and asks SongLoader for the alarm whose id came in
 * the "data" extra. The loader answers through onAlarmLoaded, which fills the views, hands the
 * alarm to AlarmScheduler, wires the snooze tip and starts the song with AudioPlayer. The screen
 * closes through finish after a null alarm or a snooze, or through swipe-back, and onDestroy stops
 * the shared player in each of these cases.
 */
package com.cyrimex.freemusic.alarm;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.library.swipeback.SwipeBackActivity;
import com.cyrimex.freemusic.listener.AlarmListener;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.util.AlarmScheduler;
import com.cyrimex.freemusic.util.AudioPlayer;
import com.cyrimex.freemusic.util.SongLoader;

import java.io.File;

public class AlarmOnRingActivity extends SwipeBackActivity implements AlarmListener {

    private LinearLayout contentLayout;
    private ImageView outerRingView;
    private ImageView middleRingView;
    private ImageView innerRingView;
    private TextView ringTimeText;
    private TextView noteText;
    private TextView tipText;
    private ImageView songImage;
    private TextView musicNameText;
    private TextView musicArtistText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setType(1024);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop, so older versions fall back
        // to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.alarm_ring_layout);
        // The screen is woken before the views are filled so the alarm can be seen as soon as it
        // starts ringing.
        acquireWakeLock();
        initViews();
        // A missing extra gives -1. The id is narrowed to int for getAlarmById. The alarm arrives
        // later through onAlarmLoaded, not as a return value.
        long id = getIntent().getLongExtra("data", -1);
        SongLoader.getInstance().getAlarmById((int) id, this);
    }

    private void initViews() {
        ringTimeText = (TextView) findViewById(R.id.tv_ring_time);
        noteText = (TextView) findViewById(R.id.tvNote);
        tipText = (TextView) findViewById(R.id.tvTip);
        songImage = (ImageView) findViewById(R.id.song_img);
        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        musicArtistText = (TextView) findViewById(R.id.tv_music_arist);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        outerRingView = (ImageView) findViewById(R.id.ivOutSide);
        middleRingView = (ImageView) findViewById(R.id.ivMiddle);
        innerRingView = (ImageView) findViewById(R.id.ivInSide);
        // Neighbouring views get opposite swings, -60 to 60 against 60 to -60, so the content and
        // the three rings rock against each other.
        contentLayout.startAnimation(createRotateAnimation(-60, 60));
        innerRingView.startAnimation(createRotateAnimation(60, -60));
        middleRingView.startAnimation(createRotateAnimation(-60, 60));
        outerRingView.startAnimation(createRotateAnimation(60, -60));
    }

    /**
     * Reached only through onAlarmLoaded. A null alarm closes the screen at once, without
     * scheduling or playing anything.
     */
    private void showAlarm(AlarmBean alarm) {
        Log.d("AlarmOnRingActivity", "initData: " + alarm);
        if (alarm == null) {
            finish();
        } else {
            AlarmScheduler.scheduleAlarm(this, alarm);
            // Both fields are padded to two digits: hour 7 and minute 5 show as "07:05".
            ringTimeText.setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
            noteText.setText(alarm.getTag());
            // Picasso reads the cover from the song file itself. With no path, the image keeps
            // whatever the layout gives it.
            if (!PathUtils.isEmpty(alarm.getSongPath())) {
                Picasso.with(this)
                        .load(new File(alarm.getSongPath()))
                        .placeholder(R.drawable.default_record_album)
                        .into(songImage);
            }
            musicNameText.setText(alarm.getSongName());
            musicArtistText.setText(alarm.getSongArtist());
            // With zero snooze minutes the tip is hidden, but INVISIBLE still keeps its space in
            // the layout.
            if (alarm.getNapTimes() == 0) {
                tipText.setVisibility(View.INVISIBLE);
            }
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snooze delay is in milliseconds: 5 nap minutes gives 5 * 60 * 1000 =
                    // 300000. The finish that follows runs onDestroy, which stops the song.
                    AlarmScheduler.scheduleAfterDelay(AlarmOnRingActivity.this, (alarm.getNapTimes() * 60) * 1000, alarm);
                    finish();
                }
            });
            String audioUrl = alarm.getSongPath();
            if (!PathUtils.isEmpty(audioUrl)) {
                AudioPlayer.getInstance(this).play(audioUrl, true, true);
            }
        }
    }

    /**
     * 生成一个旋转动画
     */
    private Animation createRotateAnimation(int from, int to) {
        // Pivots at the view's centre (half its own width and height). With REVERSE and INFINITE
        // repeats, the view swings from "from" to "to" in 1500 ms, then back, without end.
        RotateAnimation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);//动画时间
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        rotate.setStartOffset(0);
        rotate.setRepeatMode(Animation.REVERSE);
        return rotate;
    }

    /**
     * Callback from SongLoader.getAlarmById; all of the display work happens in showAlarm.
     */
    @Override
    public void onAlarmLoaded(AlarmBean alarm) {
        showAlarm(alarm);
    }

    /**
     * Returns false without calling super, so Activity's default onKeyDown handling is skipped for
     * every key while the alarm is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // getSystemService may return null, and then the screen is not woken here.
        if (powerManager != null) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing it
            // right away means no lock is held once this method returns.
            if (mWakelock != null) {
                mWakelock.acquire();
                mWakelock.release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here ends playback whichever way the screen was closed: snooze, a null alarm or
        // swipe-back.
        AudioPlayer.getInstance(this).stop();
        super.onDestroy();
    }
}
