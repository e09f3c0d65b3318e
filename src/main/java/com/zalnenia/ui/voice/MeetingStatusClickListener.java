/*
 * Click handler that ends the current call through CallManager, using the outgoing action bar's
 * context.
 */
package com.zalnenia.ui.voice;

import android.view.View;

import com.zalnenia.voice.CallManager;

final class MeetingStatusClickListener implements View.OnClickListener
{
    final OutgoingCallActionBar bar;

    MeetingStatusClickListener(OutgoingCallActionBar actionBar)
    {
        bar = actionBar;
    }

    @Override
    public final void onClick(View view)
    {
        CallManager.getInstance(bar.getContext()).endCall();
    }
}
