/*
 * Writes the "Enter key sends" switch's state to the app settings on every change.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;

/** "Enter key sends", kept in the app settings. */
final class IsSendChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    IsSendChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change is logged and stored, with no comparison against the stored value.
        Logger.userAction("IsSendChangeListener onCheckedChanged", SettingsActivity.class);
        Alaska.getSettings().setSendEnabled(isChecked);
    }
}
