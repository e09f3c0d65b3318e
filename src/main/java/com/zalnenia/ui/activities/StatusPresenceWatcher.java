package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;

/** Watches the saved statuses and the user's current status: redraws the list, marking the current one. */
final class StatusPresenceWatcher extends AbstractSystemNotification {
    final ChangeStatusActivity activity;

    StatusPresenceWatcher(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    protected final void update() {
        this.activity.statusSource.get();
        this.activity.adapter.currentStatus = Alaska.getBbmdsModel().getSelfUser().statusMessage;
        this.activity.adapter.notifyDataSetChanged();
    }
}
