/*
 * Handles the start-meeting button. When MeetingUtil.isInstalled is true and a conversation URI is
 * known, it asks for confirmation before ending the call and starting the meeting. With no URI it
 * only logs a warning, and when not installed it opens the install page.
 */
package com.zalnenia.ui.voice;

import android.app.AlertDialog;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.Logger;
import com.zalnenia.meetings.MeetingUtil;

final class StartMeetingClickListener implements View.OnClickListener
{
    final OutgoingCallActionBar bar;

    StartMeetingClickListener(OutgoingCallActionBar actionBar)
    {
        bar = actionBar;
    }

    @Override
    public final void onClick(View view)
    {
        Logger.info("Start Meeting Clicked", OutgoingCallActionBar.class);

        if (MeetingUtil.isInstalled(bar.getContext()))
            if (bar.conversationUri != null)
                new AlertDialog.Builder(bar.getContext()).setTitle(R.string.start_meeting_confirmation_title).setMessage(R.string.start_meeting_confirmation_dialog).setPositiveButton(R.string.ok, new MeetingConfirmClickListener(this)).setNegativeButton(R.string.cancel, null).create().show();
            else
                Logger.warn("OutgoingCallActionBar:startMeeting - no conversation uri");
        else
            MeetingUtil.openInstallPage(bar.getContext());
    }
}
