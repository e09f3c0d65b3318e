/*
 * Robolectric checks of the sliding menu. One runs a SlidingMenuItem under a Monitor and counts
 * how often the monitor's check runs as the item's setters are called. The other measures two
 * SlidingMenuItemView rows in turn, and the second row takes its height from the first.
 */
package com.zalnenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.ui.slidingmenu.SlidingMenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {
    @Test
    public void menuItemTellsItsReadersOnlyOfRealChanges() {
        final SlidingMenuItem item = new SlidingMenuItem(2, null, "Chats", null);
        // A one-slot array lets the anonymous Monitor bump the count through a final local.
        final int[] runs = new int[1];
        new Monitor() {
            @Override
            protected boolean check() {
                runs[0]++;
                return !item.isEnabled();
            }
        }.activate();
        item.setEnabled(true);
        item.setSubtitle(null);
        // Runs what the main looper has queued; a count of one here means neither setter above led
        // to a new check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        // Disabling is a real change, so the check runs once more, bringing the count to two.
        item.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runs[0]);
        assertFalse(item.getIconRes().isPresent());
    }

    @Test
    public void menuRowsAreAtLeastAsTallAsTheFirstRow() throws Exception {
        // the first row measured in the process sets the height; another test may have shown a menu
        java.lang.reflect.Field cached = SlidingMenuItemView.class.getDeclaredField("cachedHeight");
        cached.setAccessible(true);
        // The field is static, hence the null target; -1 is written so that this test's first row
        // sets the height again.
        cached.setInt(null, -1);
        SlidingMenuItemView first = new SlidingMenuItemView(RuntimeEnvironment.getApplication());
        first.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        SlidingMenuItemView second = new SlidingMenuItemView(RuntimeEnvironment.getApplication());
        // With no height bound this row still comes out 500 tall, the height of the first row.
        second.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(500, second.getMeasuredHeight());
        assertEquals(1, second.getChildCount());
    }
}
