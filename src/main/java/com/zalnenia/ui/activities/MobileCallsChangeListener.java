/*
 * Saves the mobile-calls switch into settings as the user flips it.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Allow calls over mobile data: the switch's state goes into the "allow_mobile_calls" preference. */
final class MobileCallsChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    MobileCallsChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Logs the tap as a user action first, then stores isChecked under the key at once, with
        // no confirmation step.
        Logger.userAction("MobileCallsChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "allow_mobile_calls", isChecked);
    }
}
