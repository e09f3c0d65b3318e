/*
 * Reacts to the incoming-call answer bar. Accept and reject stop the ringing, act on the call
 * through CallManager, set the activity's answered flag and finish it. onSlide maps the bar
 * position to alphas, ring clip levels and which label is shown. The hint callbacks fade the arrow
 * hints in or out unless the call was already accepted or rejected.
 */
package com.zalnenia.ui.voice.activities;

import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.voice.CallManager;
import com.zalnenia.ui.voice.AnswerBarCallbacks;

final class AnswerBarListener implements AnswerBarCallbacks
{
    final IncomingCallActivity activity;

    AnswerBarListener(IncomingCallActivity parent)
    {
        activity = parent;
    }

    @Override
    public final void onCallAccepted()
    {
        Logger.info("onCallAccepted", IncomingCallActivity.class);
        activity.stopRinging();
        CallManager callManager = CallManager.getInstance(activity);
        // The answer is sent only while the call state is still 1, and the state is moved to 3
        // first. If the state has already changed, no answer is sent, but the activity still
        // finishes.
        if (callManager.callState.get().intValue() == 1)
        {
            callManager.callState.set(Integer.valueOf(3));
            callManager.serviceConnection.getService().answerCall(callManager.currentCallId, false);
        }
        // Looks up the caller's conversation asynchronously. CallAnswerResultTask opens it once
        // the future completes, running on the completing thread because of the direct executor.
        ListenableFuture<String> result = Alaska.getBbmdsModel().getConversationUri(activity.callerUri);
        result.addListener(new CallAnswerResultTask(this, result), MoreExecutors.directExecutor());
        // answered must be set before finish, because onPause declines the call when answered is
        // false and the window had focus.
        activity.answered = true;
        activity.finish();
    }

    @Override
    public final void onCallRejected()
    {
        Logger.info("onCallRejected", IncomingCallActivity.class);
        activity.stopRinging();
        CallManager.getInstance(activity).declineCall();
        // The same flag keeps onPause from sending a second decline.
        activity.answered = true;
        activity.finish();
    }

    @Override
    public final void onSlide(int answerBarLevel, boolean acceptEnabled, boolean rejectEnabled)
    {
        // Levels above the midpoint count toward accept and levels below it toward reject, each
        // reaching full strength 256 steps from the midpoint. For example, a level 128 above the
        // midpoint gives acceptAmount 0.5, slider background 0.5, reject ring 0.5, reject white
        // ring 0.2 and accept white icon 0.5.
        int diff = answerBarLevel - activity.midpoint;
        float acceptAmount = 0.0F;
        float rejectAmount = 0.0F;
        if (diff > 0)
            acceptAmount = Math.min(diff / 256.0F, 1.0F);
        else if (diff < 0)
            rejectAmount = Math.min(Math.abs(diff) / 256.0F, 1.0F);
        activity.sliderBackground.setAlpha(Math.max(0.0F, 1.0F - (acceptAmount + rejectAmount)));
        activity.acceptedGradient.setAlpha(acceptAmount);
        activity.declinedGradient.setAlpha(rejectAmount);
        activity.acceptRing.setAlpha(1.0F - rejectAmount);
        activity.acceptRingWhite.setAlpha(0.4F * rejectAmount);
        activity.rejectRing.setAlpha(1.0F - acceptAmount);
        activity.rejectRingWhite.setAlpha(0.4F * acceptAmount);
        activity.acceptButton.setAlpha(1.0F - (acceptAmount + rejectAmount));
        activity.acceptIconWhite.setAlpha(Math.min(1.0F, acceptAmount + 0.4F * rejectAmount));
        activity.rejectButton.setAlpha(1.0F - (acceptAmount + rejectAmount));
        activity.rejectIconWhite.setAlpha(Math.min(1.0F, rejectAmount + 0.4F * acceptAmount));
        activity.acceptIcon.setAlpha(acceptAmount);
        activity.declineIcon.setAlpha(rejectAmount);
        // ClipDrawable levels run from 0 to 10000, so 10000 shows a ring in full and 5000 shows
        // half of it.
        boolean acceptComplete = activity.acceptRingClip.getLevel() == 10000;
        boolean rejectComplete = activity.rejectRingClip.getLevel() == 10000;
        // Reaching either end (0 or the bar's max) fills that side's ring, and moving away again
        // resets both rings to half. The completeness checks keep each level from being set again
        // on every slide event.
        if ((answerBarLevel == 0) && (!rejectComplete))
            activity.rejectRingClip.setLevel(10000);
        else if ((answerBarLevel == activity.answerBar.getMax()) && (!acceptComplete))
            activity.acceptRingClip.setLevel(10000);
        else if ((acceptComplete) || (rejectComplete))
        {
            activity.acceptRingClip.setLevel(5000);
            activity.rejectRingClip.setLevel(5000);
        }
        // Each branch runs only while its text reports INVISIBLE, so repeated slide events on
        // the same side do not redo the swap.
        if ((acceptEnabled) && (View.INVISIBLE == activity.acceptText.getVisibility()))
        {
            activity.acceptText.setVisibility(View.VISIBLE);
            activity.typeText.setVisibility(View.INVISIBLE);
            activity.declineText.setVisibility(View.INVISIBLE);
        }
        else if ((rejectEnabled) && (View.INVISIBLE == activity.declineText.getVisibility()))
        {
            activity.declineText.setVisibility(View.VISIBLE);
            activity.typeText.setVisibility(View.INVISIBLE);
            activity.acceptText.setVisibility(View.INVISIBLE);
        }
        else if ((!acceptEnabled) && (!rejectEnabled) && (View.INVISIBLE == activity.typeText.getVisibility()))
        {
            activity.typeText.setVisibility(View.VISIBLE);
            activity.acceptText.setVisibility(View.INVISIBLE);
            activity.declineText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void hideHint()
    {
        if ((!activity.answerBar.accepted) && (!activity.answerBar.rejected))
        {
            IncomingCallActivity.createHintFadeAnimator(activity.hintArrows, 0.0F).start();
        }
    }

    @Override
    public final void showHint()
    {
        if ((!activity.answerBar.accepted) && (!activity.answerBar.rejected))
        {
            IncomingCallActivity.createHintFadeAnimator(activity.hintArrows, 1.0F).start();
        }
    }
}
