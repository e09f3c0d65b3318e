/*
 * Builds a confirmation dialog for deleting a chat or a group chat once, in the constructor;
 * show() then displays it. The positive button runs the given callback, and cancel only dismisses
 * the dialog.
 */
package com.zalnenia.util.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalnenia.R;
import com.zalnenia.util.async.Callback;

/**
 * Asks whether to delete a chat or a group chat, warning that a running call ends; on confirm it
 * calls the callback.
 */
public class ConfirmationPrompt {
    private final AlertDialog.Builder builder;

    public ConfirmationPrompt(Activity activity, boolean isGroup, boolean inCall, final Callback onConfirm) {
        String message = activity.getString(isGroup ? R.string.delete_group_chat_question : R.string.delete_chat_question);
        if (inCall) {
            // The warning that the call will end is added on its own line only when inCall is set.
            message += "\n" + activity.getString(R.string.delete_chat_ends_call);
        }
        builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete_chat_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the UI thread when the user confirms; cancelling never reaches
                        // the callback.
                        onConfirm.onComplete();
                    }
                });
    }

    public AlertDialog show() {
        // Each call creates and shows a new dialog from the same builder.
        return builder.show();
    }
}
