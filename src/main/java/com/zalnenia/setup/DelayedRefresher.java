package com.zalnenia.setup;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.zalnenia.Alaska;
import com.zalnenia.bbid.BbidCredentials;
import com.zalnenia.observable.AbstractSystemNotification;

/**
 * A utility class for kicking off an action exponentially 
 * backing off until a specified cutoff.
 */
public final class DelayedRefresher {
    /**
     * Delayed call to refresh post exponentially backing off from the specified delay
     * to a predetermined ceiling value
     */
    /* package */ final Runnable retryRunnable = new RetryRunnable(DelayedRefresher.this);

    /**
     * AbstractSystemNotification notification for invoking the delayed check
     */
    public final AbstractSystemNotification task = new RetryTask(DelayedRefresher.this);
    
    /**
     * refresh does nothing while this is false.
     */
    public boolean enabled = false;
    
    /**
     * delayed retry of the update runnable
     */
    Handler handler = new Handler(Looper.myLooper());
    
    /**
     * delay between re-checks
     */
    long delayMs = 100/*ms*/;

    /**
     * should we use the back off strategy?
     */
    boolean backedOff = false;

    /**
     * is a delayed retry posted?
     */
    boolean pending = false;

    /**
     * time of the last recheck
     */
    long lastRunTime = 0;

    /**
     * Back to first-attempt state: the next recheck uses 100 ms and does not double.
     */
    public final void reset() {
    	backedOff = false;
    	delayMs = 100/*ms*/;
        pending = false;
        lastRunTime = 0;
    }

    /**
     * Rechecks the BBID state while it needs verification, doubling the delay
     * between rechecks up to six hours.
     */
    void refresh() {
        if (enabled) {
            final BbidCredentials ap = Alaska.getBbidCredentials();
            if (ap.needsVerification) {
                final long now = System.currentTimeMillis();
                // Rechecks when no retry is posted or the delay has passed since the last run.
                // Otherwise a call only sets backedOff.
                if ((now > lastRunTime + delayMs) || !pending) {
                    if (backedOff) {
                        // Delays run 100, 200, 400 ms and so on. From the 19th recheck on, 100 *
                        // 2^18 exceeds 21,600,000 ms, so the delay stays at six hours.
                        delayMs = Math.min(delayMs * 2, DateUtils.HOUR_IN_MILLIS * 6);
                    } else {
                        delayMs = 100;
                    }

                    // kick off a recheck
                    Alaska.getInstance().checkBbidState();
                    lastRunTime = now;

                    pending = true;
                    // Posts on the looper of the thread that built this object.
                    handler.postDelayed(retryRunnable, delayMs);
                }
                // Set to true after the first check so that later ones back off.
                backedOff = true;
            } else {
                // Verification is no longer needed, so the next cycle restarts from 100 ms.
                reset();
            }
        }
    }
}
