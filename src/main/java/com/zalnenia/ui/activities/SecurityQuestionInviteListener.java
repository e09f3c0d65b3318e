/*
 * Logs each toggle of the security question invite switch and saves its checked state through
 * SettingsActivity as the boolean preference "security_question_invite".
 */
package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;

final class SecurityQuestionInviteListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SecurityQuestionInviteListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.userAction("security question invite onCheckedChanged", SettingsActivity.class);
        // The checked state is passed as given, so both on and off are stored.
        SettingsActivity.putBooleanPreference(this.activity, "security_question_invite", isChecked);
    }
}
