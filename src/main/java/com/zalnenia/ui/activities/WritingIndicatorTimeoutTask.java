/*
 * When its timer fires, has the group chat refresh its writing indicator.
 */
package com.zalnenia.ui.activities;

import java.util.TimerTask;

/** Puts a stale "is writing" back to the group description. */
final class WritingIndicatorTimeoutTask extends TimerTask {
    private final GroupConversationActivity activity;

    WritingIndicatorTimeoutTask(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // run() is called on the Timer's own thread, so the refresh is posted through the
        // activity's mainHandler instead of called directly.
        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.updateWritingIndicator();
            }
        });
    }
}
