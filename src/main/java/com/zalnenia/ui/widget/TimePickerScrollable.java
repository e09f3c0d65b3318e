/*
 * A TimePicker that, on each touch-down, asks its parent not to intercept the rest of that
 * gesture. This keeps an enclosing scrolling container from taking over drags on the picker's
 * controls. It never intercepts events itself.
 */
package com.zalnenia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class TimePickerScrollable extends TimePicker
{
    public TimePickerScrollable(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
    }

    public TimePickerScrollable(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public TimePickerScrollable(final Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        // ACTION_DOWN starts a gesture, and the disallow request holds until that gesture ends.
        if (motionEvent.getActionMasked() == 0) {
            final ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }
}
