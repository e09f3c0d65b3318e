/*
 * On a click, increments the deviceSwitchExitCount statistic and then calls the owning
 * DeviceSwitchActivity's exitActivity.
 */
package com.zalnenia.setup;

import android.view.View;

import com.zalnenia.Alaska;

final class DeviceSwitchClickListener implements View.OnClickListener {
    DeviceSwitchClickListener(final DeviceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Alaska.getStats().deviceSwitchExitCount++;
        activity.exitActivity();
    }

    final DeviceSwitchActivity activity;
}
