/*
 * When run, dismisses the progress dialog handed to it at construction, then shows a toast built
 * from SettingsActivity's string resources confirming that the chat history was deleted.
 */
package com.zalnenia.ui.activities;

import android.app.Dialog;

import com.zalnenia.R;
import com.zalnenia.util.Toaster;

final class ChatHistoryDeletedRunnable implements Runnable {
    final SettingsActivity activity;
    final Dialog progressBox;

    ChatHistoryDeletedRunnable(SettingsActivity settingsActivity, Dialog dialog) {
        this.activity = settingsActivity;
        this.progressBox = dialog;
    }

    @Override
    public final void run() {
        this.progressBox.dismiss();
        Toaster.show(this.activity, this.activity.getString(R.string.settings_activity_chat_history_deleted));
    }
}
