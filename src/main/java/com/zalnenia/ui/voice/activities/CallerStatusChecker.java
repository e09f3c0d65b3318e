/*
 * Watches the call state and, whenever it is anything other than 1, calls
 * onCallStateChanged(false) on the activity's call state listener.
 */
package com.zalnenia.ui.voice.activities;

import com.zalnenia.voice.CallManager;
import com.zalnenia.observable.AbstractSystemNotification;

final class CallerStatusChecker extends AbstractSystemNotification
{
    final IncomingCallActivity activity;

    CallerStatusChecker(IncomingCallActivity incomingCallActivity)
    {
        super((byte) 0);
        activity = incomingCallActivity;
    }

    @Override
    protected final void update()
    {
        CallManager callManager = CallManager.getInstance(activity);
        int calledState = callManager.callState.get().intValue();

        // This fires on every update while the state differs from 1, not only on the first change.
        if (calledState != 1)
            activity.answerBarListener.onCallStateChanged(false);
    }
}
