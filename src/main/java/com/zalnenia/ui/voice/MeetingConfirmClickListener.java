/*
 * Positive-button handler for the start-meeting confirmation dialog: it ends the current call,
 * then starts a meeting for the action bar's conversation URI.
 */
package com.zalnenia.ui.voice;

import android.content.DialogInterface;

import com.zalnenia.voice.CallManager;
import com.zalnenia.meetings.MeetingUtil;

final class MeetingConfirmClickListener
    implements DialogInterface.OnClickListener
{
    /**
     * Gives access to the action bar, whose context and conversation URI are read at click time
     * rather than when the dialog is built.
     */
    final StartMeetingClickListener parent;

    MeetingConfirmClickListener(StartMeetingClickListener listener)
    {
        parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton)
    {
        CallManager.getInstance(parent.bar.getContext()).endCall();
        MeetingUtil.startMeetings(parent.bar.getContext(), parent.bar.conversationUri);
    }
}
