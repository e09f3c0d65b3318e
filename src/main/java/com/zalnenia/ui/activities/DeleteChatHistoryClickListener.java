/*
 * Confirm action of the delete chat history dialog. It logs the click, closes the confirmation
 * dialog, dispatches a DeleteChatHistoryRequest through appCore, and then opens a progress dialog
 * that it hands to SettingsActivity.scheduleDialogDismiss.
 */
package com.zalnenia.ui.activities;

import android.app.ProgressDialog;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.DeleteChatHistoryRequest;
import com.zalnenia.ui.dialog.ConfirmDialog;

final class DeleteChatHistoryClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    final ConfirmDialog dialog;

    DeleteChatHistoryClickListener(SettingsActivity settingsActivity, ConfirmDialog confirmationDialog) {
        this.activity = settingsActivity;
        this.dialog = confirmationDialog;
    }

    @Override
    public final void onClick(View v) {
        Logger.userAction("onDeleteChatHistoryClicked Dialog RightButton Clicked", SettingsActivity.class);
        this.dialog.dismiss();
        this.activity.appCore.dispatch(new DeleteChatHistoryRequest());
        // ProgressDialog.show opens the dialog right away with no title and returns it, so
        // scheduleDialogDismiss receives the dialog that is already on screen.
        SettingsActivity.scheduleDialogDismiss(this.activity, ProgressDialog.show(this.activity, null, this.activity.getResources().getString(R.string.settings_activity_deleting_chat_history)));
    }
}
