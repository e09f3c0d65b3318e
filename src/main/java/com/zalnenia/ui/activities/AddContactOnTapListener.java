/*
 * Logs each toggle of the "add contact on tap" switch and saves its checked state through
 * SettingsActivity as the boolean preference "add_contact_on_tap".
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

final class AddContactOnTapListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    AddContactOnTapListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("AddContactOnTap onCheckedChanged", SettingsActivity.class);
        // The checked state is passed on as given, so both on and off are written.
        SettingsActivity.putBooleanPreference(this.activity, "add_contact_on_tap", isChecked);
    }
}
