package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

/** Show the keyboard on entering a chat: the switch's state goes into the "keyboard_always_show_on_enter_conversation" preference. */
final class KeyboardOnEnterChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    KeyboardOnEnterChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("KeyboardOnEnterChangeListener onCheckedChanged", SettingsActivity.class);
        SettingsActivity.putBooleanPreference(this.activity, "keyboard_always_show_on_enter_conversation", isChecked);
    }
}
