package com.zalnenia.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.zalnenia.Alaska;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date labels through DateUtils (a null context takes the application's), and the date arithmetic
 * of all-day events, which are stored at UTC midnight.
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static String formatDate(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context != null ? context : Alaska.getContext(), millis, flags);
    }

    public static String formatDateRange(Context context, long startMillis, long endMillis) {
        return DateUtils.formatDateRange(context != null ? context : Alaska.getContext(), startMillis, endMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** The local time zone's offset from UTC at that date, in milliseconds. */
    public static long getDayOffset(Date date) {
        return TimeZone.getDefault().getOffset(date.getTime());
    }

    /**
     * For an all-day date, moves a UTC midnight to the same local day (less offset), then by
     * dayShift days; other dates only move by the days.
     */
    public static Date adjustForAllDay(Date date, boolean allDay, int dayShift, long offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime() - (allDay ? offset : 0));
        calendar.add(Calendar.DAY_OF_MONTH, dayShift);
        return calendar.getTime();
    }
}
