/*
 * Click handler for the incoming-call mute button that silences ringing and disables the button
 * through disableMute.
 */
package com.zalnenia.ui.voice.activities;

import android.view.View;

final class MuteClickListener implements View.OnClickListener 
{
	final IncomingCallActivity activity;

    MuteClickListener(IncomingCallActivity newActivity)
    {
        activity = newActivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.disableMute();
    }
}
