/*
 * Watches setup state for a host activity and starts the matching setup activity when one is
 * needed. Each update waits for the application to be ready, asks SetupManager for the active
 * screen and maps its state to an intent. When an intent exists, it marks the owning listener as
 * waiting, starts the intent for a result and deactivates itself, leaving reactivation to the
 * listener's result handling.
 */
package com.zalnenia.setup;

import android.content.Intent;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.observable.AbstractSystemNotification;

final class SetupMonitorTask extends AbstractSystemNotification {
    final SetupActivityLifeCycleListener owner;

    SetupMonitorTask(SetupActivityLifeCycleListener setupActivityLifeCycleListener) {
        super((byte) 0);
        this.owner = setupActivityLifeCycleListener;
    }

    @Override
    protected void update() {
        Alaska alaskaApplication = (Alaska) this.owner.activity.getApplication();
        Logger.debug("SALCL monitor running");
        // Nothing happens until the application reports ready, and the monitor stays active so a
        // later update can try again.
        if (alaskaApplication.isReady()) {
            Alaska.getInstance();
            Optional<Intent> optionalIntent = SetupNavigationActivity.intentFor(this.owner.activity, Alaska.setupManager.getActiveScreen().state);
            Logger.debug("SALCL shouldOpenSetupActivity");
            // When intentFor gives no intent, the current state needs no setup screen and the host
            // activity stays.
            if (optionalIntent.isPresent()) {
                Intent intent = optionalIntent.get();
                Logger.info("SALCL Triggering setup from SetupActivityLifeCycleListener", getClass());
                // The flag is set before starting so that the host resuming later does not
                // reactivate this monitor, and 4093 must match the request code the listener
                // checks in onActivityResult.
                this.owner.waitingToOpen = true;
                this.owner.activity.startActivityForResult(intent, 4093);
                // Opened once: onActivityResult activates the monitor again.
                deactivate();
                this.owner.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }
}
