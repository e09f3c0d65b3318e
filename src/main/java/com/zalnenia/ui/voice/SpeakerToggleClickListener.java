/*
 * Click handler that flips speakerphone on the outgoing action bar.
 */
package com.zalnenia.ui.voice;

import android.view.View;

final class SpeakerToggleClickListener implements View.OnClickListener
{
    final OutgoingCallActionBar bar;

    SpeakerToggleClickListener(OutgoingCallActionBar actionBar)
    {
        bar = actionBar;
    }

    @Override
    public final void onClick(View view)
    {
        // The new value is the inverse of the speaker button's activated flag, so the toggle
        // depends on that flag tracking the speaker state.
        boolean speakerOn = !bar.speakerButton.isActivated();
        bar.setSpeakerPhoneOn(speakerOn);
    }
}
