/*
 * Fades the activity's animating view out over 1.5 seconds when posted by FadeOutTimerTask.
 */
package com.zalnenia.ui.activities;

import android.view.animation.AlphaAnimation;

final class FadeOutRunnable implements Runnable {
    final FadeOutTimerTask task;

    FadeOutRunnable(FadeOutTimerTask timerTask) {
        this.task = timerTask;
    }

    @Override
    public final void run() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(1500L);
        // Fill-after keeps the view transparent once the animation ends instead of snapping back.
        animation.setFillAfter(true);
        this.task.activity.animatingView.startAnimation(animation);
    }
}
