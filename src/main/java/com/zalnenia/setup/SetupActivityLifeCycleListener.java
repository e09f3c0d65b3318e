/*
 * Keeps a host activity in step with setup by running a monitor task that opens the setup flow
 * whenever the current setup state calls for it. The monitor runs while the host is resumed, is
 * held off while a setup activity it started is still open, and is resumed or the host finished
 * according to the result that activity returns. The waiting flag is shared with SetupMonitorTask
 * and is saved to and restored from instance state so it survives activity recreation.
 */
package com.zalnenia.setup;

import android.app.Activity;
import android.os.Bundle;

import com.zalnenia.Logger;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.activities.ActivityLifeCycleListener;
import com.zalnenia.ui.activities.BaseActivity;

public final class SetupActivityLifeCycleListener extends ActivityLifeCycleListener {
    public static String checkSetupKey = "com.example.check_if_setup_is_required";
    Activity activity;
    /**
     * Created once per listener and kept across setActivity swaps; SetupMonitorTask reads activity
     * and waitingToOpen from this listener.
     */
    private final AbstractSystemNotification monitor = new SetupMonitorTask(this);
    /**
     * Set by SetupMonitorTask just before it starts the setup activity, and cleared when that
     * activity's result arrives.
     */
    boolean waitingToOpen = false;

    public SetupActivityLifeCycleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        this.monitor.dispose();
    }

    @Override
    public void onActivityResumed(BaseActivity activity) {
        Logger.debug("SALCL onActivityResumed");
        // While a setup activity started by the monitor is still open, resuming the host must not
        // reactivate the monitor, or it could start setup a second time.
        if (!this.waitingToOpen) {
            Logger.debug("SALCL activating monitor");
            this.monitor.activate();
        }
    }

    @Override
    public void onRestoreInstanceState(BaseActivity activity, Bundle savedInstanceState) {
        super.onRestoreInstanceState(activity, savedInstanceState);
        Logger.debug("SALCL onRestoreInstanceState");
        // Defaults to false when the bundle has no saved value, so the monitor runs on the next
        // resume.
        this.waitingToOpen = savedInstanceState.getBoolean("SetupActivityLifeCycleListenerWaitingToOpen", false);
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        Logger.debug("SALCL onSaveInstanceState");
        outState.putBoolean("SetupActivityLifeCycleListenerWaitingToOpen", this.waitingToOpen);
    }

    @Override
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode) {
        Logger.debug("SALCL onActivityResult");
        // 4093 is the request code SetupMonitorTask passes to startActivityForResult; results for
        // any other request code are ignored here.
        if (requestCode == 4093) {
            Logger.debug("SALCL REQUEST_CODE_NEXT_ACTIVITY");
            this.waitingToOpen = false;
            // RESULT_SUCCESS reactivates the monitor so the host keeps watching setup state; every
            // other result code finishes the host, and overridePendingTransition(0, 0) removes the
            // closing animation.
            if (resultCode == SetupNavigationActivity.RESULT_SUCCESS) {
                Logger.debug("SALCL failure case");
                Logger.info("Returning to lifecycle listener from setup", super.getClass());
                this.monitor.activate();
                return;
            }
            Logger.debug("SALCL RESULT_SUCCESS");
            Logger.info("Exiting activity, triggered by setup", super.getClass());
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
