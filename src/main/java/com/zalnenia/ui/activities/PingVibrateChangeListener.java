/*
 * Writes the ping-vibrate switch into a boolean preference each time the user flips it, logging
 * the user action first.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Vibrate for pings: the switch's state goes into the "notification_ping_vibrate_enabled" preference. */
final class PingVibrateChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    PingVibrateChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("PingVibrateChangeListener onCheckedChanged", SettingsActivity.class);
        // The stored value is the new checked state, so after each flip the preference matches the
        // switch.
        SettingsActivity.putBooleanPreference(this.activity, "notification_ping_vibrate_enabled", isChecked);
    }
}
