package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** All notifications; the sound, LED and vibrate controls follow it: the switch's state goes into the "notifications_enabled" preference. */
final class NotificationsChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    NotificationsChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("NotificationsChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "notifications_enabled", isChecked);
        SettingsActivity.applyNotificationsEnabled(this.activity, isChecked);
    }
}
