/*
 * Shows the current time and date over a day or night background and lists the stored alarms. The
 * clock is redrawn by timeHandler, which onCreate triggers once and timeTickReceiver triggers on
 * every system minute tick. The receiver and the RxBus subscription both live from onCreate to
 * onDestroy. Alarms arrive from SongLoader in onAlarmsLoaded, both at loadData and whenever an
 * event tagged "SERVICE_TO_DELTE" is posted. Tapping a row opens AlarmNewActivity with that
 * alarm's id, the add button opens it with no id, and a long press marks the row in the adapter
 * for deletion.
 */
package com.cyrimex.freemusic.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.AlarmAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.view.HonorTopTitleView;
import com.cyrimex.freemusic.listener.AlarmsListener;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmActivity extends BaseLibraryItem implements AlarmsListener {

    private TextView timeText, dateText;

    private ListView alarmList;

    private HonorTopTitleView titleBar;

    /**
     * Set only by onAlarmsLoaded; row clicks index into it by position, so it must be the same
     * list the adapter shows.
     */
    private List<AlarmBean> alarmBeans;

    private LinearLayout backgroundLayout;

    private AlarmAdapter alarmAdapter;

    private ImageView sunMoonIcon;

    @Override
    protected String getTitleText() {
        // Null here; the title is given to the layout's own titleBar in onCreate instead.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_layout);
        registerTimeTickReceiver();
        // Draws the clock at once rather than waiting up to a minute for the first
        // ACTION_TIME_TICK.
        timeHandler.sendEmptyMessage(0);
        // titleBar is used right after setContentView, so onContentSet must have assigned it by
        // this point.
        titleBar.setTitle(getString(R.string.tip_dialog_alarm_title));
        titleBar.setLeftImageResource(R.drawable.ic_back);
        titleBar.setTitltColor(Color.WHITE);
        titleBar.setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightImageResource(R.drawable.music_common_add);
        titleBar.setRightOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(AlarmActivity.this, AlarmNewActivity.class);
            }
        });
        // Paired with the unregister in onDestroy; without it requestData is never called.
        RxBus.get().register(this);
    }

    @Override
    protected void loadData() {
        SongLoader.getInstance().getAllAlarms(this);
    }

    /**
     * Runs on the main thread for each event posted with this tag; the state argument is ignored
     * and the whole list is reloaded.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("SERVICE_TO_DELTE")
    })
    public void requestData(PlaybackState state) {
        SongLoader.getInstance().getAllAlarms(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate; a receiver left registered would keep this
        // activity alive after it is destroyed.
        unregisterTimeTickReceiver();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onContentSet() {
        backgroundLayout = (LinearLayout) findViewById(R.id.alarm_bg_layout);
        sunMoonIcon = (ImageView) findViewById(R.id.sun_or_moon);
        titleBar = (HonorTopTitleView) findViewById(R.id.alarm_title);
        timeText = (TextView) findViewById(R.id.alarm_system_time);
        dateText = (TextView) findViewById(R.id.alarm_system_date);
        alarmList = (ListView) findViewById(R.id.alarm_list);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stays null until onAlarmsLoaded runs. A normal tap first clears any
                // pending delete mark, -1 meaning no row.
                if (alarmAdapter != null) {
                    alarmAdapter.setDeletePosition(-1);
                }
                // The id travels as the string extra "data"; AlarmNewActivity parses it back with
                // Integer.parseInt and loads that alarm.
                ActivityNavigator.startActivityWithExtra(AlarmActivity.this, AlarmNewActivity.class, "data",
                        "" + alarmBeans.get(position).getId());
            }
        });
        alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (alarmAdapter != null) {
                    alarmAdapter.setDeletePosition(position);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the editor.
                return true;
            }
        });
        // Chosen once when the views are set; the background stays as chosen if the activity
        // remains open across 06:00 or 18:00.
        if (isNightTime()) {
            backgroundLayout.setBackgroundResource(R.drawable.bg_alarm_night);
            Picasso.with(this).load(R.drawable.alarm_moon).into(sunMoonIcon);
        } else {
            Picasso.with(this).load(R.drawable.alarm_sun).into(sunMoonIcon);
            backgroundLayout.setBackgroundResource(R.drawable.bg_alarm_day);
        }
    }

    private void registerTimeTickReceiver() {
        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, timeTickFilter);
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    private void unregisterTimeTickReceiver() {
        unregisterReceiver(timeTickReceiver);
    }

    /**
     * Every message, whatever its what value, rebuilds both texts from the current time. At 7:05
     * the time text reads "07:05". Calendar.MONTH counts from 0, so it reaches
     * TimeUtils.getMonthName in that form, with March as 2.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timeText.setText(String.format("%02d:%02d", hour, minute));

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            String monthName = TimeUtils.getMonthName(month, AlarmActivity.this);
            String weekDayName = TimeUtils.getWeekdayName(AlarmActivity.this,
                    dayOfWeek);
            // The day number is appended straight to the month name, and that pair fills the first
            // slot of lock_screen_system_date, with the weekday name in the second.
            String dateString = String.format(getString(R.string.lock_screen_system_date),
                    monthName + day, weekDayName);
            dateText.setText(dateString);

        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_TIME_TICK arrives once per minute, so the clock stays current to the minute.
            timeHandler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onAlarmsLoaded(List<AlarmBean> alarms) {
        alarmBeans = alarms;
        Log.d("AlarmActivity", "onSuccess: " + alarms.size());
        // A new adapter replaces the old one on each load, which also drops any delete mark.
        alarmAdapter = new AlarmAdapter(this, alarmBeans, R.layout.item_alarm);
        alarmList.setAdapter(alarmAdapter);
    }

    // True between 18:00 and 06:00 (night background).
    public boolean isNightTime() {
        // "HH" yields 00 to 23, so 19 parses to 19 and gives night, while 6 gives day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        int currentTime = Integer.parseInt(sdf.format(new Date()));
        if ((currentTime >= 0 && currentTime < 6) || (currentTime >= 18 && currentTime < 24)) {
            return true;
        } else {
            return false;
        }
    }
}
