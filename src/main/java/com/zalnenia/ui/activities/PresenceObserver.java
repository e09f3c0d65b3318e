/*
 * Redraws the group chat's writing indicator each time the notification it extends calls update,
 * working on the group named by the activity's conversation URI.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.observable.AbstractSystemNotification;

/** Shows who is writing in the group chat. */
final class PresenceObserver extends AbstractSystemNotification {
    private final GroupConversationActivity activity;

    PresenceObserver(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        Alaska.getGroupManager().getGroup(activity.groupConversationUri).typingMembers.size();
        GroupConversationActivity.refreshWritingIndicator(activity);
    }
}
