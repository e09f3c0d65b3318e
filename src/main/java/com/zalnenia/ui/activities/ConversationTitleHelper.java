/*
 * Conversation title bar that mirrors title changes into the activity and, on a title tap, marks
 * unread messages read and starts a ChannelDetailsTask to open the channel details.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.Activity;

import com.zalnenia.ui.TitleBase;

final class ConversationTitleHelper extends TitleBase {
    final ConversationActivity activity;

    ConversationTitleHelper(ConversationActivity conversationActivity, Activity activity, ActionBar actionBar, String uri, String title) {
        super(activity, actionBar, uri, title);
        this.activity = conversationActivity;
    }

    @Override
    public final void onTitleChanged(String title) {
        this.activity.setTitle(title);
    }

    @Override
    public final void onTitleClicked() {
        if (this.activity.hasUnreadMessages()) {
            this.activity.messagingService.markConversationRead(this.activity.conversationUri);
        }
        // The task is kept in the activity's pendingCallTask before activation, so the activity
        // holds the running task.
        this.activity.pendingCallTask = new ChannelDetailsTask(this);
        this.activity.pendingCallTask.activate();
    }
}
