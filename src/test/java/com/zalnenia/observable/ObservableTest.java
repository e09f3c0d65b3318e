/*
 * Checks the observable toolkit. Monitors and notifications re-run their hook when an
 * ObservableImage they read changes. A Result stays pending until its list is set. A Listener
 * caches its computed value and reports pending while its source is. Changes reach observers only
 * after the main looper is idled, so every step that changes a value is followed by idle().
 */
package com.zalnenia.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnenia.util.ObservableImage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monitorRunsAgainOnChangeUntilDoneAndNotAfterDispose() {
        final ObservableImage<Integer> value = new ObservableImage<>(0);
        final int[] runs = new int[1];
        Monitor monitor = new Monitor() {
            @Override
            protected boolean check() {
                runs[0]++;
                return value.get() >= 2;
            }
        };
        // activate runs check once at once (runs = 1). Reading value in check makes the monitor
        // re-run on each change: set(1) gives 2 runs, and set(2) gives 3, where check returns true
        // and the monitor stops. set(3) then runs nothing.
        monitor.activate();
        value.set(1);
        idle();
        assertEquals(2, runs[0]);
        assertTrue(monitor.running);
        value.set(2);
        idle();
        assertEquals(3, runs[0]);
        assertFalse("stops once its hook returns true", monitor.running);
        value.set(3);
        idle();
        assertEquals(3, runs[0]);

        // Activating again runs check once more (runs = 4). dispose straight after stops any
        // further run, so set(4) leaves 4.
        monitor.activate();
        monitor.dispose();
        value.set(4);
        idle();
        assertEquals(4, runs[0]);
    }

    @Test
    public void notificationRunsOnEveryChangeUntilDeactivatedOrDisposed() {
        final ObservableImage<String> value = new ObservableImage<>("a");
        final StringBuilder seen = new StringBuilder();
        AbstractSystemNotification notification = new AbstractSystemNotification((byte) 0) {
            @Override
            protected void update() {
                seen.append(value.get());
            }
        };
        // activate runs update at once and appends "a", and the change to "b" appends "b". While
        // deactivated, "c" is missed, but the next activate runs update immediately and catches
        // up. dispose behaves the same way, and the next activate appends "d".
        notification.activate();
        value.set("b");
        idle();
        notification.deactivate();
        value.set("c");
        idle();
        assertEquals("ab", seen.toString());
        notification.activate();
        assertEquals("abc", seen.toString());
        notification.dispose(); // a screen's onPause; its onResume activates it again
        value.set("d");
        idle();
        assertEquals("abc", seen.toString());
        notification.activate();
        assertEquals("abcd", seen.toString());
    }

    @Test
    public void pendingResultTurnsReadyWhenItsListArrives() {
        // A pending Result returns an empty list rather than nothing. Setting the list notifies
        // observers after idle() and ends pending.
        Result<String> result = new Result<>();
        result.setPending(true);
        final boolean[] told = new boolean[1];
        result.addObserver(new Observer() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        assertTrue(result.isPending());
        assertTrue(result.get().isEmpty());
        result.set(Arrays.asList("x", "y"));
        idle();
        assertTrue(told[0]);
        assertFalse(result.isPending());
        assertEquals(Arrays.asList("x", "y"), result.get());
    }

    @Test
    public void listenerRecomputesAfterInvalidateAndIsPendingWhileItsSourceIs() {
        final Result<String> source = new Result<>();
        source.setPending(true);
        final int[] computed = new int[1];
        Listener<Integer> count = new Listener<Integer>() {
            @Override
            protected Integer compute() {
                computed[0]++;
                List<String> items = source.get();
                return items.size();
            }
        };
        // compute runs lazily on the first get. Reading the pending source makes the listener
        // pending too. A second get returns the cached value without computing again, and
        // invalidate forces one new compute. Setting the source then recomputes the size as 3 and
        // ends pending.
        assertEquals(Integer.valueOf(0), count.get());
        assertTrue("a pending read makes the reader pending", count.isPending());
        count.get();
        assertEquals("the value is kept until something changes", 1, computed[0]);
        count.invalidate();
        count.get();
        assertEquals(2, computed[0]);

        source.set(Arrays.asList("a", "b", "c"));
        idle();
        assertEquals(Integer.valueOf(3), count.get());
        assertFalse(count.isPending());
    }
}
