/*
 * Keeps the application together with a LoginTimeCallbacks instance for it; the callbacks are
 * created here but never registered with the application in this class.
 */
package com.zalnenia.lifecycle;

import android.app.Application;

public final class ActivityTracker {
    public Application application;
    public Application.ActivityLifecycleCallbacks callbacks = new LoginTimeCallbacks(this);

    public ActivityTracker(Application application) {
        this.application = application;
    }
}
