package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Sticky notification; the warning shows while it is off: the switch's state goes into the "sticky_notification" preference. */
final class StickyNotificationChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    StickyNotificationChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("StickyNotificationChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "sticky_notification", isChecked);
        this.activity.updateStickyWarning(isChecked);
    }
}
