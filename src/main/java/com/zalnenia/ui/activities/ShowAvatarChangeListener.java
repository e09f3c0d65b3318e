/*
 * Stores the show-avatars switch as a boolean preference each time it changes, logging the user
 * action first.
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Show avatars: the switch's state goes into the "ShowAvatatars" preference. */
final class ShowAvatarChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ShowAvatarChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("ShowAvatarChangeListener onCheckedChanged", SettingsActivity.class);
        // The key is spelled exactly as here; any reader of this preference must use the same
        // string.
        SettingsActivity.putBooleanPreference(this.activity, "ShowAvatatars", isChecked);
    }
}
