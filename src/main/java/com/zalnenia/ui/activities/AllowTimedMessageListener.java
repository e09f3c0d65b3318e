/*
 * Logs each toggle of the timed message switch and saves its checked state through
 * SettingsActivity as the boolean preference "allow_timed_message".
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

final class AllowTimedMessageListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    AllowTimedMessageListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("allow timed message onCheckedChange", SettingsActivity.class);
        // The value is passed on unchanged for both the on and off states.
        SettingsActivity.putBooleanPreference(this.activity, "allow_timed_message", isChecked);
    }
}
