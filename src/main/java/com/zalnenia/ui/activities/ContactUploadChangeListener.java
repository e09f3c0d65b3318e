package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Allow the contact upload: the switch's state goes into the "icerberg_upload_allowed" preference. */
final class ContactUploadChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ContactUploadChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("ContactUploadChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "icerberg_upload_allowed", isChecked);
    }
}
