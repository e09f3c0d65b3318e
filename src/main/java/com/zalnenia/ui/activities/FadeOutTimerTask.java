/*
 * Runs on a Timer thread and hands the fade-out to the activity's handler, so the view animation
 * starts on that handler's thread instead.
 */
package com.zalnenia.ui.activities;

import java.util.TimerTask;

final class FadeOutTimerTask extends TimerTask {
    final GroupPictureCommentsActivity activity;

    FadeOutTimerTask(GroupPictureCommentsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.post(new FadeOutRunnable(this));
    }
}
