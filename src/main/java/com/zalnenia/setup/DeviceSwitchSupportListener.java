/*
 * On a click, increments the deviceSwitchRequestCount statistic, then dispatches a
 * DeviceSwitchRequest built with an empty string through the activity's coreModel, cast to
 * ActionDispatcher.
 */
package com.zalnenia.setup;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.DeviceSwitchRequest;

/**
 * Sends a device switch request to core when clicked.
 */
final class DeviceSwitchSupportListener implements View.OnClickListener {
    DeviceSwitchSupportListener(final DeviceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Alaska.getStats().deviceSwitchRequestCount++;
        ((ActionDispatcher) activity.coreModel).dispatch(new DeviceSwitchRequest(""));
    }

    final DeviceSwitchActivity activity;
}
