package com.zalnenia.ui.voice.activities;

import com.zalnenia.call.CallStateListener;

/**
 * Closes the incoming call screen when the call stops ringing before the user acts (the caller hung
 * up, or it was answered or declined elsewhere).
 */
final class CallStateHandler implements CallStateListener {
    final IncomingCallActivity activity;

    CallStateHandler(IncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(boolean stillRinging) {
        if (!stillRinging) {
            activity.stopRinging();
            // so that onPause does not decline the call
            activity.answered = true;
            activity.finish();
        }
    }
}
