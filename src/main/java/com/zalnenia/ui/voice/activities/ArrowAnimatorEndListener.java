/*
 * Loops the hint-arrow animation by restarting it each time it ends, until the answer bar reports
 * the call accepted or rejected.
 */
package com.zalnenia.ui.voice.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ArrowAnimatorEndListener extends AnimatorListenerAdapter 
{
	final IncomingCallActivity activity;

    ArrowAnimatorEndListener(IncomingCallActivity newActivity)
    {
        activity = newActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        if ((!activity.answerBar.accepted) && (!activity.answerBar.rejected))
            animation.start();
    }
}
