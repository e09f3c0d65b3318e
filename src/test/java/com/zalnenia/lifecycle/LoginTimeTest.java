/*
 * Checks that the analytics total for TimeInLogin grows by exactly the time LoginActivity spends
 * resumed. Under Robolectric, SystemClock.sleep moves the simulated clock forward without waiting,
 * so the sums come out exact: 1000 after the first stretch, then 1000 + 300 = 1300.
 */
package com.zalnenia.lifecycle;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.blackberry.ids.LoginActivity;
import com.zalnenia.Alaska;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTimeTest {
    private static long total() {
        // A timer that has never been recorded has no map entry, so null is read as zero.
        Long total = Alaska.getAnalytics().totals.get(TrackedTimer.TimeInLogin);
        return total == null ? 0 : total;
    }

    @Test
    public void timesTheSignInScreenWhileItIsInFront() {
        long before = total();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).create().start().resume();
        SystemClock.sleep(1000);
        login.pause();
        assertEquals(before + 1000, total());

        // Time behind another screen is not counted; each stretch in front adds to the total.
        SystemClock.sleep(5000);
        login.resume();
        SystemClock.sleep(300);
        login.pause().stop().destroy();
        assertEquals(before + 1300, total());
    }
}
