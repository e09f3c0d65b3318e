/*
 * Handles a tap on the accept button by starting the answer bar's accept animation, but only while
 * the bar is not being dragged and no choice has been made yet.
 */
package com.zalnenia.ui.voice.activities;

import android.view.View;

import com.zalnenia.ui.voice.IncomingCallAnswerBar;

final class AcceptSwipeListener implements View.OnClickListener 
{
	final IncomingCallActivity activity;

    AcceptSwipeListener(IncomingCallActivity newActivity)
    {
        activity = newActivity;
    }

    @Override
    public final void onClick(View v)
    {
        IncomingCallAnswerBar answerBar = activity.answerBar;

        if ((!answerBar.dragging) && (!answerBar.accepted) && (!answerBar.rejected))
        {
            // Cancelling the hint and reject animators first keeps them from running alongside the
            // accept one.
            answerBar.hintAnimator.cancel();
            answerBar.rejectAnimator.cancel();
            answerBar.acceptAnimator.start();
        }
    }
}
