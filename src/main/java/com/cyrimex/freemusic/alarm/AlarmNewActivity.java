/*
 * Creates or edits one alarm: a time on two wheels, a song, a snooze length, a note and the
 * weekdays it repeats on. onCreate takes the alarm id from the "data" extra or from the clock and
 * asks SongLoader for that alarm. onAlarmLoaded then either fills the form from the stored alarm
 * or, for an unknown id, selects the current time and requests a random song, which arrives in
 * onSongsLoaded. The fields selectedSong, delayMinutes, napEnabled, note and repeatEnabled hold
 * the form state that the pickers, dialogs and checkboxes update. saveAlarm copies that state into
 * an AlarmBean, schedules it with AlarmScheduler, inserts or updates it in the database, and
 * closes the screen.
 */
package com.cyrimex.freemusic.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.DelayAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.entity.AlarmBeanDao;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.DividerItemDecoration;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.library.util.PopupHelper;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.view.HonorWheelView;
import com.cyrimex.freemusic.listener.AlarmListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.AlarmScheduler;
import com.cyrimex.freemusic.util.SongLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmNewActivity extends BaseLibraryItem implements AlarmListener, SongListCallback {

    private HonorWheelView hourWheel, minuteWheel;
    /**
     * Filled with "0" to "23" in onContentSet, so a wheel's selected index equals the hour it
     * shows.
     */
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    /**
     * Sunday to Saturday boxes, written by getWeeksString as indices 0 to 6.
     */
    private CheckBox sunCheckBox, monCheckBox, tueCheckBox, wedCheckBox, thuCheckBox, friCheckBox, satCheckBox;
    private TextView musicNameText, delayText, noteText;
    private LinearLayout delayLayout, chooseMusicLayout, noteLayout;
    private ImageView repeatSwitch;
    /**
     * Starts true and is kept by updateRepeatState in line with the day boxes; saveAlarm stores
     * weeks only while it is true.
     */
    private boolean repeatEnabled = true;
    /**
     * Used both to look up a stored alarm and as the id of a new one.
     */
    private int alarmId = 0;
    /**
     * Null until a song arrives from onSongsLoaded, onActivityResult or onAlarmLoaded; while null,
     * saveAlarm stores null in every song field.
     */
    private SongBean selectedSong;
    /**
     * Kept as the picker's text; saveAlarm parses it with Integer.parseInt only when napEnabled is
     * true.
     */
    private String delayMinutes = "0";
    private boolean napEnabled = false;
    /**
     * Null unless a non-blank note was confirmed or loaded; saved as the alarm's tag.
     */
    private String note;

    @Override
    protected String getTitleText() {
        return getString(R.string.music_alarm_add);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_alarm);
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setBackgroundResource(R.color.alarm_add_wheel_bg);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String extras = getIntent().getStringExtra("data");
        // An edit brings the id as a string in the "data" extra; without one, the int cast keeps
        // the low 32 bits of the current milliseconds as a new id.
        alarmId = PathUtils.isEmpty(extras) ? (int) System.currentTimeMillis() : Integer.parseInt(extras);
        // Answered in onAlarmLoaded, which receives null when no alarm has this id, as is the case
        // for a new one.
        SongLoader.getInstance().getAlarmById(alarmId, this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onContentSet() {
        hourWheel = (HonorWheelView) findViewById(R.id.hour);
        minuteWheel = (HonorWheelView) findViewById(R.id.minutes);
        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        chooseMusicLayout = (LinearLayout) findViewById(R.id.layout_choose_music);
        chooseMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; onActivityResult checks neither it nor the result code and only
                // reads a SongBean from the "data" extra.
                ActivityNavigator.startActivityForResult(AlarmNewActivity.this,
                        AlarmChoiceMusicActivity.class, 0);
            }
        });
        delayText = (TextView) findViewById(R.id.tv_music_delay);
        delayLayout = (LinearLayout) findViewById(R.id.layout_delay);
        delayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayPicker(v);
            }
        });
        noteText = (TextView) findViewById(R.id.tv_music_note);
        noteLayout = (LinearLayout) findViewById(R.id.layout_music_note);
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNoteDialog().show();
            }
        });
        repeatSwitch = (ImageView) findViewById(R.id.cb_repeat);
        repeatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips all seven boxes together. Each change runs updateRepeatState: checking
                // sets repeatEnabled true at the first box, and unchecking sets it false only once
                // the seventh box is clear, so the switch image ends up matching the new state.
                if (repeatEnabled) {
                    sunCheckBox.setChecked(false);
                    monCheckBox.setChecked(false);
                    tueCheckBox.setChecked(false);
                    wedCheckBox.setChecked(false);
                    thuCheckBox.setChecked(false);
                    friCheckBox.setChecked(false);
                    satCheckBox.setChecked(false);
                } else {
                    sunCheckBox.setChecked(true);
                    monCheckBox.setChecked(true);
                    tueCheckBox.setChecked(true);
                    wedCheckBox.setChecked(true);
                    thuCheckBox.setChecked(true);
                    friCheckBox.setChecked(true);
                    satCheckBox.setChecked(true);
                }
            }
        });
        sunCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_sun);
        sunCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        monCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_mon);
        monCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        tueCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_tue);
        tueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        wedCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_wed);
        wedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        thuCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_Thu);
        thuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        friCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_fri);
        friCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        satCheckBox = (CheckBox) findViewById(R.id.music_alarm_create_sat);
        satCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRepeatState(isChecked);
            }
        });
        findViewById(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
        // "%2d" pads to width two with a space, so 5 shows as " 5", and each list position still
        // equals its value.
        for (int i = 0; i < 24; i++) {
            hourItems.add(String.format("%2d", i));
        }
        for (int i = 0; i < 60; i++) {
            minuteItems.add(String.format("%2d", i));
        }
        // Only the items are set here; the selection is made later, when onAlarmLoaded reports a
        // stored or new alarm.
        hourWheel.setItems(hourItems);
        minuteWheel.setItems(minuteItems);
    }

    private void selectCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // HOUR_OF_DAY runs 0 to 23 and MINUTE 0 to 59, which are also the wheel indices.
        minuteWheel.setSeletion(minute);
        hourWheel.setSeletion(hour);
    }

    private void saveAlarm() {
        Log.d("AlarmActivity", "saveData: ");
        // The rows found for alarmId decide both whether an existing bean is reused and whether it
        // is inserted or updated below.
        AlarmBeanDao alarmBeanDao = AppContext.getDaoSession().getAlarmBeanDao();
        List<AlarmBean> alarmBeams = alarmBeanDao.queryBuilder().where(AlarmBeanDao.Properties.Id.eq(alarmId)).build().list();
        AlarmBean alarmBean;
        // A matching row is edited in place; otherwise a new bean takes alarmId as its id.
        if (alarmBeams.size() == 1) {
            alarmBean = alarmBeams.get(0);
        } else {
            alarmBean = new AlarmBean();
            alarmBean.setId((long) alarmId);
        }
        // A wheel's index equals the value it shows, so index 7 stores hour 7.
        alarmBean.setHour(hourWheel.getSeletedIndex());
        alarmBean.setMinute(minuteWheel.getSeletedIndex());
        alarmBean.setSongArtist(selectedSong != null ? selectedSong.getArtist() : null);
        alarmBean.setSongImg(selectedSong != null ? selectedSong.getAlbumsPath() : null);
        alarmBean.setSongName(selectedSong != null ? selectedSong.getTitle() : null);
        alarmBean.setSongPath(selectedSong != null ? selectedSong.getPath() : null);
        alarmBean.setIsRepeat(repeatEnabled);
        alarmBean.setNap(napEnabled);
        // Every save switches the alarm on, including one that was off before editing.
        alarmBean.setOnOff(true);
        if (napEnabled) {
            alarmBean.setNapTimes(Integer.parseInt(delayMinutes));
        } else {
            // No snooze is stored as 0 minutes, which onAlarmLoaded and the ringing screen read
            // as off.
            alarmBean.setNapTimes(0);
        }
        alarmBean.setTag(note);
        if (repeatEnabled) {
            alarmBean.setWeeks(getWeeksString());
        } else {
            // No day checked: a one-off alarm, which AlarmScheduler and onAlarmLoaded know by null.
            alarmBean.setWeeks(null);
        }
        Log.d("AlarmActivity", "saveData: " + alarmBean.toString());
        // Scheduled from the bean before the bean is written to the database.
        AlarmScheduler.scheduleAlarm(this, alarmBean);
        // An empty result means a new alarm; any other result updates the row with this id.
        if (alarmBeams.size() == 0) {
            alarmBeanDao.insert(alarmBean);
        } else {
            alarmBeanDao.update(alarmBean);
        }
        finish();
    }

    // Checked days as indices 0 (Sunday) to 6 (Saturday), comma separated.
    private String getWeeksString() {
        // For Monday, Wednesday and Saturday the result is "1,3,6"; every index but 6 gets a
        // trailing comma, so Monday alone gives "1,".
        StringBuilder stringBuilder = new StringBuilder();
        if (sunCheckBox.isChecked()) {
            stringBuilder.append("0,");
        }
        if (monCheckBox.isChecked()) {
            stringBuilder.append("1,");
        }
        if (tueCheckBox.isChecked()) {
            stringBuilder.append("2,");
        }
        if (wedCheckBox.isChecked()) {
            stringBuilder.append("3,");
        }
        if (thuCheckBox.isChecked()) {
            stringBuilder.append("4,");
        }
        if (friCheckBox.isChecked()) {
            stringBuilder.append("5,");
        }
        if (satCheckBox.isChecked()) {
            stringBuilder.append("6");
        }
        return stringBuilder.toString();
    }

    private void updateRepeatState(boolean isChecked) {
        // Any newly checked box turns repeat on; an unchecked box turns it off only when no box
        // remains checked, so clearing Monday while Friday stays checked keeps repeat on.
        if (isChecked) {
            repeatSwitch.setImageResource(R.drawable.eq_switch_on);
            repeatEnabled = true;
        } else {
            if (!sunCheckBox.isChecked() && !monCheckBox.isChecked() &&
                    !tueCheckBox.isChecked() && !wedCheckBox.isChecked() &&
                    !thuCheckBox.isChecked() && !friCheckBox.isChecked() && !satCheckBox.isChecked()) {
                repeatSwitch.setImageResource(R.drawable.eq_switch_off);
                repeatEnabled = false;
            }
        }
    }

    // Snooze options in minutes: 0, 1, then 5 to 30 in steps of 5.
    private List<String> buildDelayOptions() {
        List<String> items = new ArrayList<>();
        // Eight entries: i = 0 gives "0", i = 1 gives "1", and i = 2 to 7 give (i - 1) * 5, that
        // is 5 up to 30.
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                items.add("0");
            } else if (i == 1) {
                items.add(i + "");
            } else {
                items.add((i - 1) * 5 + "");
            }
        }
        return items;
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        // Only the first song of the list is used; an empty or null list leaves selectedSong null
        // and the name text unchanged.
        selectedSong = (songs != null && songs.size() > 0) ? songs.get(0) : null;
        if (selectedSong != null) {
            musicNameText.setText(selectedSong.getTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser that finishes without setting a result gives null data, which keeps the
        // current song.
        if (data != null) {
            selectedSong = data.getParcelableExtra("data");
            if (selectedSong != null) {
                musicNameText.setText(selectedSong.getTitle());
            }
        }
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    private void showDelayPicker(View view) {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.choice_delay_time, null);
        // Final so the click listener below reads from the same list the popup shows.
        final List<String> items = buildDelayOptions();
        RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.drawer_language_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        final DelayAdapter delayAdapter = new DelayAdapter(items);
        recyclerView.setAdapter(delayAdapter);
        // The returned window is kept so the click handler can dismiss it after a choice.
        final PopupWindow popupWindow = PopupHelper.showPopup(view, popupWindowView, null);
        delayAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                delayAdapter.setSelectedDelay(position);
                delayMinutes = items.get(position);
                // "0" means no snooze, so napEnabled goes false and the label shows the none text;
                // any other choice, such as "10", sets napEnabled and shows 10 followed by the
                // minutes text.
                if ("0".equalsIgnoreCase(delayMinutes)) {
                    napEnabled = false;
                    delayText.setText(getString(R.string.music_alarm_delay_none));
                } else {
                    napEnabled = true;
                    delayText.setText(delayMinutes + getString(R.string.music_alarm_minutes));
                }
                popupWindow.dismiss();
            }
        });
    }

    private AlertDialog createNoteDialog() {
        final EditText inputText = new EditText(this);
        inputText.setMaxLines(1);
        inputText.setTextSize(14);
        // The negative button carries the confirm label and stores the note; the positive button
        // carries the cancel label and only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources()
                .getString((R.string.music_alarm_note_title))).setView(inputText)
                .setNegativeButton(getResources().getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inputString = inputText.getText().toString().trim();
                                // A blank or space-only entry leaves the previous note in place.
                                if (!PathUtils.isEmpty(inputString)) {
                                    note = inputString;
                                    noteText.setText(note);
                                }
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        return dialog;
    }

    @Override
    public void onAlarmLoaded(AlarmBean alarm) {
        // Null means no stored alarm has alarmId, so the form starts at the current time with a
        // random song from SongLoader.
        if (alarm == null) {
            SongLoader.getInstance().getRandomSong(this);
            selectCurrentTime();
        } else {
            minuteWheel.setSeletion(alarm.getMinute());
            hourWheel.setSeletion(alarm.getHour());
            // The song is rebuilt from the alarm's stored fields, so saving without choosing a new
            // one writes the same values back.
            selectedSong = new SongBean();
            selectedSong.setTitle(alarm.getSongName());
            selectedSong.setArtist(alarm.getSongArtist());
            selectedSong.setPath(alarm.getSongPath());
            selectedSong.setAlbumsPath(alarm.getSongImg());
            if (selectedSong != null) {
                musicNameText.setText(selectedSong.getTitle());
            }
            // napTimes is turned back into the same string form the delay picker uses, and 0 again
            // means no snooze.
            delayMinutes = alarm.getNapTimes() + "";
            if ("0".equalsIgnoreCase(delayMinutes)) {
                napEnabled = false;
                delayText.setText(getString(R.string.music_alarm_delay_none));
            } else {
                napEnabled = true;
                delayText.setText(delayMinutes + getString(R.string.music_alarm_minutes));
            }
            note = alarm.getTag();
            noteText.setText(note);
            String weeks = alarm.getWeeks();
            // An empty or null weeks string marks a one-off alarm, so every day box is cleared.
            if (PathUtils.isEmpty(weeks)) {
                sunCheckBox.setChecked(false);
                monCheckBox.setChecked(false);
                tueCheckBox.setChecked(false);
                wedCheckBox.setChecked(false);
                friCheckBox.setChecked(false);
                thuCheckBox.setChecked(false);
                satCheckBox.setChecked(false);
            } else {
                // Each index is found by a plain digit search in the stored list, so "1,3,6"
                // checks Monday, Wednesday and Saturday and clears the rest.
                if (weeks.contains("0")) {
                    sunCheckBox.setChecked(true);
                } else {
                    sunCheckBox.setChecked(false);
                }
                if (weeks.contains("1")) {
                    monCheckBox.setChecked(true);
                } else {
                    monCheckBox.setChecked(false);
                }
                if (weeks.contains("2")) {
                    tueCheckBox.setChecked(true);
                } else {
                    tueCheckBox.setChecked(false);
                }
                if (weeks.contains("3")) {
                    wedCheckBox.setChecked(true);
                } else {
                    wedCheckBox.setChecked(false);
                }
                if (weeks.contains("4")) {
                    thuCheckBox.setChecked(true);
                } else {
                    thuCheckBox.setChecked(false);
                }
                if (weeks.contains("5")) {
                    friCheckBox.setChecked(true);
                } else {
                    friCheckBox.setChecked(false);
                }
                if (weeks.contains("6")) {
                    satCheckBox.setChecked(true);
                } else {
                    satCheckBox.setChecked(false);
                }
            }
        }
    }
}
