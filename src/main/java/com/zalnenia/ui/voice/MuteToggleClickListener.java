/*
 * Click handler that flips mute on the outgoing action bar.
 */
package com.zalnenia.ui.voice;

import android.view.View;

final class MuteToggleClickListener
    implements View.OnClickListener
{
    final OutgoingCallActionBar bar;

    MuteToggleClickListener(OutgoingCallActionBar actionBar)
    {
        bar = actionBar;
    }

    @Override
    public final void onClick(View view)
    {
        // The new value is the inverse of the button's activated flag, so the toggle depends on
        // that flag tracking the mute state.
        boolean mute = !bar.muteButton.isActivated();
        bar.setMute(mute);
    }
}
