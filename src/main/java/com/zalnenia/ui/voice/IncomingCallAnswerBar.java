package com.zalnenia.ui.voice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zalnenia.R;

/**
 * Slide to answer: the thumb rests at the midpoint; released at the right end it accepts the call,
 * at the left end it rejects it, elsewhere it goes back. The accept and reject animators run the
 * thumb to its end for a tap on the accept or reject button; the hint animator nudges it.
 */
public class IncomingCallAnswerBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public boolean dragging, accepted, rejected;
    public final Animator hintAnimator, acceptAnimator, rejectAnimator;
    private final int midpoint;
    private AnswerBarCallbacks callbacks;

    public IncomingCallAnswerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        midpoint = getResources().getInteger(R.integer.incoming_call_answerbar_midpoint);
        setProgress(midpoint);
        setOnSeekBarChangeListener(this);
        int nudge = getMax() / 10;
        hintAnimator = ObjectAnimator.ofInt(this, "progress", midpoint, midpoint + nudge, midpoint, midpoint - nudge, midpoint);
        hintAnimator.setStartDelay(500L);
        hintAnimator.setDuration(1200L);
        acceptAnimator = new Slide(true);
        rejectAnimator = new Slide(false);
    }

    public void setAnswerBarListener(AnswerBarCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int level, boolean fromUser) {
        if (callbacks != null) {
            callbacks.onSlide(level, level >= getMax() * 3 / 4, level <= getMax() / 4);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        dragging = true;
        hintAnimator.cancel();
        if (callbacks != null) {
            callbacks.hideHint();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        if (getProgress() == getMax()) {
            decide(true);
        } else if (getProgress() == 0) {
            decide(false);
        } else {
            ObjectAnimator.ofInt(this, "progress", midpoint).setDuration(200L).start();
        }
        if (callbacks != null) {
            callbacks.showHint();
        }
    }

    private void decide(boolean accept) {
        if (accepted || rejected || callbacks == null) {
            return;
        }
        if (accept) {
            accepted = true;
            callbacks.onCallAccepted();
        } else {
            rejected = true;
            callbacks.onCallRejected();
        }
    }

    /**
     * Runs the thumb to one end; a run that was started (not one only ended, as onPause ends them
     * all) makes that side's decision when it finishes.
     */
    private final class Slide extends ValueAnimator {
        private final boolean accept;
        private boolean started;

        Slide(boolean accept) {
            this.accept = accept;
            setIntValues(midpoint, accept ? getMax() : 0);
            setDuration(300L);
            addUpdateListener(animation -> {
                if (started) {
                    setProgress((Integer) animation.getAnimatedValue());
                }
            });
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    started = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (started) {
                        started = false;
                        decide(Slide.this.accept);
                    }
                }
            });
        }

        @Override
        public void start() {
            setIntValues(getProgress(), accept ? getMax() : 0);
            started = true;
            super.start();
        }
    }
}
