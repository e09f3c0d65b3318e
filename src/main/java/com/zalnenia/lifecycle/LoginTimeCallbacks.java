/*
 * Lifecycle callbacks that time how long the login screen is in the foreground: resuming
 * LoginActivity starts the TimeInLogin timer and pausing it stops the timer, so each resume-pause
 * pair gives one interval. All other lifecycle events are ignored.
 */
package com.zalnenia.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blackberry.ids.LoginActivity;
import com.zalnenia.Alaska;

final class LoginTimeCallbacks implements Application.ActivityLifecycleCallbacks {
    final ActivityTracker tracker;

    LoginTimeCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The class must match exactly, so a subclass of LoginActivity does not start the timer.
        if (LoginActivity.class.equals(activity.getClass())) {
            Alaska.getAnalytics().startTimer(TrackedTimer.TimeInLogin);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (LoginActivity.class.equals(activity.getClass())) {
            Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInLogin);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
