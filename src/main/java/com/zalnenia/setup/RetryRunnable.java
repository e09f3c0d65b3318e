package com.zalnenia.setup;

import com.zalnenia.observable.MonitorException;

/**
 * Delayed call to refresh post exponentially backing off from the specified delay
 * to a predetermined ceiling value
 */
/* package */ final class RetryRunnable implements Runnable {
    /* package */ RetryRunnable(final DelayedRefresher owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {            
        // Cleared first so refresh sees no posted retry and rechecks at once.
        owner.pending = false;
        // A MonitorException is dropped. If it is thrown before the next post, no further retry is
        // scheduled.
        try {
            owner.refresh();
        } catch (MonitorException ignore) {
            // ignored
        }
    }
    
    final DelayedRefresher owner;
}
