/*
 * Binds each stored alarm to a list row built by GenericAdapter: the time, a nap icon, the repeat
 * days, the tag and the song name, plus the row's switch and delete icon. Toggling the checkbox
 * writes the new on/off state through the DAO, then schedules or cancels the system alarm with
 * AlarmScheduler and swaps the row background. The delete icon cancels the alarm, deletes the
 * database row by id and posts an RxBus event. setDeletePosition chooses the one row whose delete
 * layout is visible.
 */
package com.cyrimex.freemusic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.AlarmScheduler;
import com.cyrimex.freemusic.util.TimeUtils;

import java.util.List;

public class AlarmAdapter extends GenericAdapter<AlarmBean> {
    /**
     * Position of the row showing its delete layout; -1 matches no row, since positions start at
     * 0.
     */
    private int deletePosition = -1;

    public AlarmAdapter(Context context, List<AlarmBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(final ViewHolder holder, final AlarmBean data, final int position) {
        final CheckBox checkBox = holder.findView(R.id.checkBox);
        final ImageView itemBackgound = holder.findView(R.id.alarm_list_item_bg);
        // The listener is attached before setChecked further down, so binding fires it whenever
        // the stored state differs from the reused checkbox's current state, e.g. a fresh
        // unchecked box bound to an enabled alarm, which writes the same value back and schedules
        // again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                data.setOnOff(on);
                // data is the row's own entity, so setOnOff also changes the in-memory item that
                // update then writes back.
                AppContext.getDaoSession().getAlarmBeanDao().update(data);
                if (on) {
                    AlarmScheduler.scheduleAlarm(holder.getRoot().getContext(), data);
                    itemBackgound.setImageResource(R.drawable.bg_item_alarm_open);
                } else {
                    AlarmScheduler.cancelAlarm(holder.getRoot().getContext(), data.getId());
                    itemBackgound.setImageResource(R.drawable.bg_item_alarm_close);
                }
            }
        });

        TextView time = holder.findView(R.id.tvTime);
        // %02d pads to two digits, e.g. hour 7 and minute 5 show as 07:05.
        time.setText(String.format("%02d:%02d", data.getHour(), data.getMinute()));

        ImageView delayIcon = holder.findView(R.id.iv_delay);
        delayIcon.setVisibility(data.getNap() ? View.VISIBLE : View.GONE);

        TextView repeatDay = holder.findView(R.id.tv_repeat_day);
        if (data.getIsRepeat()) {
            repeatDay.setVisibility(View.VISIBLE);
            repeatDay.setText(formatWeeks(holder.getRoot().getContext(), data.getWeeks()));
        } else {
            // INVISIBLE, unlike GONE, keeps the text's space in the row layout.
            repeatDay.setVisibility(View.INVISIBLE);
        }
        TextView flag = holder.findView(R.id.tvNote);
        flag.setText(data.getTag());
        TextView musicName = holder.findView(R.id.tv_music_name);
        musicName.setText(data.getSongName());

        checkBox.setChecked(data.getOnOff());

        FrameLayout layoutDelete = holder.findView(R.id.layout_delete);
        // The else branch matters on reused views: it hides a delete layout left visible by
        // another position.
        if (position == deletePosition) {
            layoutDelete.setVisibility(View.VISIBLE);
        } else {
            layoutDelete.setVisibility(View.GONE);
        }
        ImageView deleteIcon = holder.findView(R.id.iv_delete);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MusicAlarmAdapter", "onClick: " + data.getId());

                // Cancelling and deleting use the same key, data.getId(), with the cancel done
                // first.
                AlarmScheduler.cancelAlarm(AlarmAdapter.this.context, data.getId());
                // Delete from DB
                AppContext.getDaoSession().getAlarmBeanDao().deleteByKey(data.getId());
                // Notify service
                RxBus.get().post("SERVICE_TO_DELTE", new PlaybackState());
            }
        });
    }

    private String formatWeeks(Context context, String weeks) {
        String desc = null;
        // weeks is comma-separated day numbers, 0 (Sunday) to 6 (Saturday), so each is shifted up
        // to TimeUtils' 1 to 7. Seven entries read "every day". Any entry that is
        // not an integer, including an empty weeks string, throws NumberFormatException.
        String[] days = weeks.split(",");
        if (days.length == 7) {
            desc = context.getString(R.string.music_alarm_everyday);
        } else {
            StringBuilder builder = new StringBuilder();
            // Names are appended with no separator, e.g. "0,6" becomes getWeekdayName(1) followed
            // directly by getWeekdayName(7).
            for (int i = 0; i < days.length; i++) {
                builder.append(TimeUtils.getWeekdayName(context, Integer.parseInt(days[i]) + 1));
            }
            desc = builder.toString();
        }
        return desc;
    }

    /**
     * Passing -1 hides every delete layout; notifyDataSetChanged rebinds all rows, so both the old
     * and new positions update.
     */
    public void setDeletePosition(int position) {
        this.deletePosition = position;
        notifyDataSetChanged();
    }

}
