/*
 * Turns an epoch-millisecond timestamp into month-day and 24-hour time text, such as "12-31
 * 23:59:59", in the default time zone.
 */
package com.cyrimex.freemusic.f.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    private static SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");

    public static String formatDate(long date) {
        Date d = new Date(date);
        return formatter.format(d);
    }
}
