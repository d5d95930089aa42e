/*
 * Arms and disarms wake-up alarms that open AlarmOnRingActivity, with the alarm id in the "data"
 * extra. scheduleAlarm gets its wall-clock time from computeNextTrigger and uses the id as the
 * PendingIntent request code. cancelAlarm rebuilds the same PendingIntent from that id, so the two
 * calls must agree on component and request code. scheduleAfterDelay sets a one-off alarm at now
 * plus delay under a fixed request code. formatDuration is unrelated to scheduling and turns a
 * count of seconds into text.
 */
package com.cyrimex.freemusic.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyrimex.freemusic.alarm.AlarmOnRingActivity;
import com.cyrimex.freemusic.entity.AlarmBean;

import java.util.Calendar;

public class AlarmScheduler {

    public static void scheduleAlarm(Context context, AlarmBean alarmBean) {
        Intent notifyIntent = new Intent(context, AlarmOnRingActivity.class);
        notifyIntent.putExtra("data", alarmBean.getId());
        // The request code is the id cut to an int. PendingIntent matching ignores extras, so this
        // code is what keeps alarms apart. FLAG_UPDATE_CURRENT replaces the extras of an intent
        // that already matches.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, alarmBean.getId().intValue(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long triggerAt = computeNextTrigger(alarmBean.getHour(), alarmBean.getMinute(), alarmBean.getWeeks());

        // From KitKat on, set() may be deferred and batched by the system, so setExact is used to
        // ring on time. Older releases already fire set() exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, Long id) {
        Intent notifyIntent = new Intent(context, AlarmOnRingActivity.class);
        // No extra is needed here: the same component and request code give back the PendingIntent
        // that scheduleAlarm made, and extras are not part of the match.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, id.intValue(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns epoch millis for the next local hour:minute. A null weeks means a one-off alarm.
     * Otherwise it is a comma list of day numbers as AlarmNewActivity writes them (0 = Sunday … 6 =
     * Saturday), one less than Calendar.DAY_OF_WEEK.
     * Example: now is Monday 10:00, 9:00 with weeks "1,3". Monday 9:00 has passed and moves a week
     * on, so Wednesday 9:00 wins.
     */
    public static long computeNextTrigger(int hour, int minute, String weeks) {
        long triggerAt = 0;
        long nowMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);
        // The calendar is moved to today at hour:minute:00.000 in the default time zone, and that
        // time is the starting candidate.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        triggerAt = calendar.getTimeInMillis();

        if (weeks == null) {
            // For a one-off alarm, a time at or before now moves to tomorrow. Example: at 10:00,
            // an alarm for 9:00 becomes tomorrow 9:00, while 11:00 stays today.
            if (triggerAt <= nowMillis) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                triggerAt = calendar.getTimeInMillis();
            }
        } else {
            // earliest upcoming time among the given days of the week
            triggerAt = 0;
            // Every entry must be an integer, or parseInt throws; an empty weeks string splits
            // into one empty entry and throws too. A triggerAt of 0 means no candidate has been
            // found yet.
            String[] splits = weeks.split(",");
            for (String split : splits) {
                // Setting DAY_OF_WEEK moves the date within the calendar's current week, so a day
                // can land in the past; the check below pushes such a day a week on.
                calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(split) + 1);
                long newTriggerAt = calendar.getTimeInMillis();
                if (newTriggerAt <= nowMillis) {
                    // 7 days on by the calendar, on a copy so the next day still starts from this
                    // week. The local time stays the same across a daylight-saving change.
                    Calendar nextWeek = (Calendar) calendar.clone();
                    nextWeek.add(Calendar.DAY_OF_MONTH, 7);
                    newTriggerAt = nextWeek.getTimeInMillis();
                }
                if (triggerAt != 0) {
                    triggerAt = Math.min(newTriggerAt, triggerAt);
                } else {
                    triggerAt = newTriggerAt;
                }
            }
        }
        return triggerAt;
    }

    public static void scheduleAfterDelay(Context context, long delay, AlarmBean alarmBean) {
        Intent notifyIntent = new Intent(context, AlarmOnRingActivity.class);
        notifyIntent.putExtra("data", alarmBean.getId());
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 1000, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The delay is in milliseconds and is added to the current wall-clock time.
        long triggerAt = System.currentTimeMillis() + delay;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * The argument must be a Long count of seconds, or the cast throws; null returns the fixed
     * zero text.
     */
    public static String formatDuration(Object object) {
        String s = "0秒";
        if (object != null) {
            Long value = (Long) object;
            // Example: 3725 s gives 1 h, 2 min, 5 s and the text "1:2:5"; 125 gives "2:5"; 45
            // gives "45". Parts are not zero-padded, and %,d adds locale grouping separators to
            // values of 1000 or more.
            Integer hour = (int) (value / 3600);
            Integer min = (int) (value / 60 - (hour * 60));
            Integer sec = (int) (value - (hour * 3600) - (min * 60));
            String str = "%1$,d";
            Object[] obs = new Object[]{sec};
            if (hour > 0) {
                str = "%1$,d:%2$,d:%3$,d";
                obs = new Object[]{hour, min, sec};
            } else if (min > 0) {
                str = "%1$,d:%2$,d";
                obs = new Object[]{min, sec};
            }
            s = String.format(str, obs);
        }
        return s;
    }


}
