/*
 * Checks that each scrollable picker, placed inside a parent that records disallow-intercept
 * requests, answers a touch-down by asking its parent not to intercept while declining to
 * intercept the gesture itself.
 */
package com.zalnenia.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollablePickersTest {
    @Test
    public void aDragThatStartsOnAPickerIsNotTakenByTheScrollingForm() {
        Context context = RuntimeEnvironment.getApplication();
        for (ViewGroup picker : new ViewGroup[] {new DatePickerScrollable(context), new TimePickerScrollable(context)}) {
            final boolean[] kept = new boolean[1];
            // This FrameLayout plays the scrolling form and only stores the last flag passed up,
            // so the test can see the picker's request without a real scroll container.
            FrameLayout form = new FrameLayout(context) {
                @Override
                public void requestDisallowInterceptTouchEvent(boolean disallow) {
                    kept[0] = disallow;
                }
            };
            form.addView(picker);
            assertFalse(picker.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
            assertTrue(kept[0]);
        }
    }
}
