package com.zalnenia.ui.activities;

import android.widget.CompoundButton;

import com.zalnenia.Logger;
import com.zalnenia.data.BbmdsModel;

/**
 * "Keep chat history" (the delete button is enabled with it), an account setting kept by the core. A change to the state the core already has is
 * SettingsObserver showing it, and is not sent back.
 */
final class ChatHistoryChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ChatHistoryChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BbmdsModel model = this.activity.appCore;
        this.activity.clearChatHistoryButton.setEnabled(isChecked);
        if (isChecked == model.getKeepChatHistory()) {
            SettingsActivity.markChatHistoryInitialized(this.activity);
            return;
        }
        Logger.userAction("ChatHistoryChangeListener onCheckedChanged", SettingsActivity.class);
        model.setKeepChatHistory(isChecked);
    }
}
