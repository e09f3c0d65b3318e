/*
 * Stacks a date picker over a time picker and converts between them and a Date in the device's
 * default time zone.
 */
package com.zalnenia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/** A date and a time of day picked together: a date picker above a time picker. */
public class DateTimePicker extends LinearLayout {
    private final DatePickerScrollable datePicker;
    private final TimePickerScrollable timePicker;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePickerScrollable(context);
        timePicker = new TimePickerScrollable(context);
        addView(datePicker);
        addView(timePicker);
    }

    public void setDate(Date date) {
        // Seconds of the given date are dropped: only hour and minute reach the time picker.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /** The picked day and time, to the minute. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, which set() leaves alone, so a pick of 9:30
        // gives exactly 09:30:00.000, not 9:30 plus the current seconds.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return calendar.getTime();
    }
}
