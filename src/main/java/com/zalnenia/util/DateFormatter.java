package com.zalnenia.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * The short timestamp label of lists and bubbles, from a time in seconds: the time if today, the
 * weekday within a week, the date otherwise.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String formatTimestamp(Context context, long seconds) {
        long millis = seconds * 1000L;
        long now = System.currentTimeMillis();
        int flags;
        if (DateUtils.isToday(millis)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (Math.abs(now - millis) < DateUtils.WEEK_IN_MILLIS) {
            flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /** "5 min. ago"-style text. */
    public static String formatRelative(Context context, long seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
