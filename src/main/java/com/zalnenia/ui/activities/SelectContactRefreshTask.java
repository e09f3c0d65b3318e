/*
 * A notification whose update step calls refreshViewState on the contact picker, so the activity
 * redraws its state each time the notification fires.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;

final class SelectContactRefreshTask extends AbstractSystemNotification {

    final SelectContactActivity activity;

    SelectContactRefreshTask(final SelectContactActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    protected final void update() {
        activity.refreshViewState();
    }
}
