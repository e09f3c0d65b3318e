/*
 * Logs each switch change as a user action, then stores the new state through SettingsActivity's
 * boolean preference helper.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Vibrate for notifications: the switch's state goes into the "notification_vibrate_enabled" preference. */
final class VibrateChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    VibrateChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Logged under SettingsActivity, before the preference is written.
        Logger.userAction("VibrateChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "notification_vibrate_enabled", isChecked);
    }
}
