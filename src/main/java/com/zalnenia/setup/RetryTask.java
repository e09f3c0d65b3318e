package com.zalnenia.setup;

import com.zalnenia.observable.AbstractSystemNotification;

/**
 * AbstractSystemNotification notification for invoking the delayed check
 */
/* package */ final class RetryTask extends AbstractSystemNotification {
    /* package */ RetryTask(final DelayedRefresher owner) {
        super((byte) 0);
        this.owner = owner;
    }
    
    /**
     * Does not clear pending, so it rechecks only when no retry is posted or the delay has
     * elapsed.
     */
    @Override
    protected final void update() {
        owner.refresh();
    }
    
    final DelayedRefresher owner;
}
