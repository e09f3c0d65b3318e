/*
 * On each update, checks the setup manager's active screen, and once it is no longer
 * STATE_DEVICE_SWITCH, replaces DeviceSwitchActivity with the activity for the new state.
 */
package com.zalnenia.setup;

import com.zalnenia.observable.AbstractSystemNotification;

final class DeviceSwitchTask extends AbstractSystemNotification {
    @Override
    protected final void update() {
        // Are we still displaying this activity?
        if (activity.setupManager.getActiveScreen().state != SetupState.STATE_DEVICE_SWITCH) {
            activity.replaceWithNextActivity();
        }
    }

    DeviceSwitchTask(DeviceSwitchActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    final DeviceSwitchActivity activity;
}
