/*
 * Turns numbers into display text: a millisecond duration into clock form, and calendar month and
 * weekday numbers into localized names read from string resources.
 */
package com.cyrimex.freemusic.util;

import android.content.Context;

import com.cyrimex.freemusic.R;

public class TimeUtils {
    public static String formatDuration(int duration) {
        // Takes milliseconds. 3725000 gives 3725 seconds, so second is 5, minute is 62 mod 60 = 2
        // and hour is 1, and the result is " 1:02:05"; 185000 gives "03:05".
        int second = (duration / 1000) % 60;
        int minute = (duration / 1000 / 60) % 60;
        // Hours are not wrapped, so a duration of 25 hours prints as 25:00:00.
        int hour = duration / 1000 / 60 / 60;
        if (hour != 0) {
            // %2d pads a one-digit hour with a leading space, not a zero, while minutes and
            // seconds are zero-padded to two digits.
            return String.format("%2d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Month is zero-based, from 0 for January to 11 for December, the same numbering as
     * Calendar.MONTH. Any other value returns the empty string.
     */
    public static String getMonthName(int month, Context context) {
        String monthString = "";
        switch (month) {
            case 0:
                // Each case reads the name from the given context's resources, so the text follows
                // the app's current locale.
                monthString = context.getResources().getString(R.string.music_alarm_January);
                break;
            case 1:
                monthString = context.getResources().getString(R.string.music_alarm_February);
                break;
            case 2:
                monthString = context.getResources().getString(R.string.music_alarm_March);
                break;
            case 3:
                monthString = context.getResources().getString(R.string.music_alarm_April);
                break;
            case 4:
                monthString = context.getResources().getString(R.string.music_alarm_May);
                break;
            case 5:
                monthString = context.getResources().getString(R.string.music_alarm_June);
                break;
            case 6:
                monthString = context.getResources().getString(R.string.music_alarm_July);
                break;
            case 7:
                monthString = context.getResources().getString(R.string.music_alarm_August);
                break;
            case 8:
                monthString = context.getResources().getString(R.string.music_alarm_September);
                break;
            case 9:
                monthString = context.getResources().getString(R.string.music_alarm_October);
                break;
            case 10:
                monthString = context.getResources().getString(R.string.music_alarm_November);
                break;
            case 11:
                monthString = context.getResources().getString(R.string.music_alarm_December);
                break;
        }
        return monthString;
    }

    /**
     * Weekday runs from 1 for Sunday to 7 for Saturday, as in Calendar.DAY_OF_WEEK. Other values
     * return the empty string.
     */
    public static String getWeekdayName(Context context, int weekday) {
        String weekString = "";
        // Subtracting one turns the 1-based weekday into the 0-based cases below, so 3 becomes
        // case 2, Tuesday.
        switch (weekday - 1) {
            case 0:
                weekString = context.getResources().getString(R.string.music_alarm_sunday);
                break;
            case 1:
                weekString = context.getResources().getString(R.string.music_alarm_monday);
                break;
            case 2:
                weekString = context.getResources().getString(R.string.music_alarm_tuesday);
                break;
            case 3:
                weekString = context.getResources().getString(R.string.music_alarm_wednesday);
                break;
            case 4:
                weekString = context.getResources().getString(R.string.music_alarm_thursday);
                break;
            case 5:
                weekString = context.getResources().getString(R.string.music_alarm_friday);
                break;
            case 6:
                weekString = context.getResources().getString(R.string.music_alarm_saturday);
                break;
        }
        return weekString;
    }
}
