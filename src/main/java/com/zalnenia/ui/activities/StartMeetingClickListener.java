/*
 * Starts a meeting for the group conversation. Without the meetings app it opens the install page
 * and stops; otherwise a confirmation dialog's OK calls MeetingUtil.startMeetings with the
 * activity's conversation uri. The clicked view is never read, so callers may pass null, as the
 * chat menu does.
 */
package com.zalnenia.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.zalnenia.R;
import com.zalnenia.meetings.MeetingUtil;

/** Starts a meeting from the group chat, after a confirmation; without the meetings app, its install page. */
final class StartMeetingClickListener implements View.OnClickListener {
    private final GroupConversationActivity activity;

    StartMeetingClickListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!MeetingUtil.isInstalled(activity)) {
            MeetingUtil.openInstallPage(activity);
            // Returning here means no dialog is shown until the app is installed.
            return;
        }
        // Cancel has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.start_meeting_confirmation_title)
                .setMessage(R.string.start_meeting_confirmation_dialog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MeetingUtil.startMeetings(activity, activity.groupConversationUri);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
