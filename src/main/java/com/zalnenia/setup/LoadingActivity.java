/*
 * Runs the setup loading screen. LoadingLayoutListener is registered on the layout, and two state
 * tasks run only between onResume and onPause. stateTask drives the message and timer, and
 * promptTask can raise the contact-access prompt. Each animation cycle that is still current posts
 * LoadingFinishRunnable 300 ms after it ends. onDestroy cancels the animation, removes any pending
 * post and dismisses the prompt without its listener.
 */
package com.zalnenia.setup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.ObservableImage;

/**
 * The loading (and pending) setup screen: three circles grow in turn until setup has moved on. It
 * names what is going on, times it, and raises the contact-access prompt when setup asks for it.
 */
public class LoadingActivity extends SetupNavigationActivity {
    /**
     * Only ever set to true in this class, so once the prompt has been raised isLoadingComplete
     * stays false for the rest of this activity.
     */
    final ObservableImage<Boolean> contactPromptShown = new ObservableImage<>(false);
    View loadingLayout;
    View firstCircle;
    View secondCircle;
    View thirdCircle;
    /**
     * The timer now running in analytics, or null. stopCurrentTimer nulls it, so a second stop
     * does nothing.
     */
    TrackedTimer currentTimer;
    private TextView messageView;
    private AnimatorSet animation;
    private AlertDialog prompt;
    /**
     * A single instance, so removeCallbacks in onDestroy can find and drop a post made when an
     * animation ended.
     */
    private final Runnable finishRunnable = new LoadingFinishRunnable(this);
    private final AbstractSystemNotification stateTask = new LoadingStateTask(this);
    private final AbstractSystemNotification promptTask = new AccessPromptCheckTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_loading);
        loadingLayout = findViewById(R.id.setup_loading_layout);
        firstCircle = findViewById(R.id.setup_first_circle);
        secondCircle = findViewById(R.id.setup_second_circle);
        thirdCircle = findViewById(R.id.setup_third_circle);
        messageView = (TextView) findViewById(R.id.setup_loading_message);
        loadingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LoadingLayoutListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateTask.activate();
        promptTask.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateTask.deactivate();
        promptTask.deactivate();
        // Stopping here means a paused screen leaves no timer running; a later state update can
        // start a new one.
        stopCurrentTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stateTask.dispose();
        promptTask.dispose();
        // Cancelling through finishAnimationCycle keeps the ending animation from posting
        // finishRunnable, and removeCallbacks then drops any post already queued.
        finishAnimationCycle();
        loadingLayout.removeCallbacks(finishRunnable);
        if (prompt != null) {
            // The dismiss listener is cleared first so that dismissing this destroyed screen's
            // dialog does not run LoadingDismissListener.
            prompt.setOnDismissListener(null);
            prompt.dismiss();
        }
    }

    void showDeviceSwitchLoading() {
        messageView.setText(R.string.setup_loading_device_switch);
    }

    void showSettingUpLoading() {
        messageView.setText(R.string.setup_loading_setting_up);
    }

    void showFindFriendsLoading() {
        messageView.setText(R.string.setup_loading_find_friends);
    }

    /** Setup is waiting on the phone-contact matching for the PYK screens. */
    boolean shouldFindFriends() {
        // True only when PYK is enabled and at least one of the add and invite screens has not
        // been shown. For example, PYK enabled with add shown and invite unshown gives true.
        return Alaska.getUserSettings().isPykEnabled()
                && (!Alaska.getUserSettings().hasShownPykAdd() || !Alaska.getUserSettings().hasShownPykInvite());
    }

    void stopCurrentTimer() {
        if (currentTimer != null) {
            Alaska.getAnalytics().stopTimer(currentTimer);
            currentTimer = null;
        }
    }

    /**
     * Overwrites currentTimer without stopping it, so any timer already running should be stopped
     * first with stopCurrentTimer.
     */
    void startTimer(TrackedTimer timer) {
        currentTimer = timer;
        Alaska.getAnalytics().startTimer(timer);
    }

    void resetLoadingCircles() {
        for (View circle : new View[] {firstCircle, secondCircle, thirdCircle}) {
            // Scale 0 hides each circle until the animation grows it from 0 to 1.
            circle.setScaleX(0f);
            circle.setScaleY(0f);
        }
    }

    /** Grows the circles one after another; a moment after the cycle LoadingFinishRunnable runs. */
    void startLoadingAnimation() {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        Animator previous = null;
        // Each circle's grow set is chained after the previous one, and the first is simply
        // played. At 300 ms each, the three grow one after another over about 900 ms.
        for (View circle : new View[] {firstCircle, secondCircle, thirdCircle}) {
            AnimatorSet grow = new AnimatorSet();
            grow.playTogether(ObjectAnimator.ofFloat(circle, View.SCALE_X, 0f, 1f),
                    ObjectAnimator.ofFloat(circle, View.SCALE_Y, 0f, 1f));
            grow.setDuration(300);
            builder = previous == null ? set.play(grow) : set.play(grow).after(previous);
            previous = grow;
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the set still stored in animation posts the finish. A set cleared by
                // finishAnimationCycle or replaced by a newer start ends without posting.
                if (animation == animator) {
                    // The finish therefore runs about 1200 ms after the cycle starts: 900 ms of
                    // growth plus this 300 ms delay.
                    loadingLayout.postDelayed(finishRunnable, 300);
                }
            }
        });
        animation = set;
        set.start();
    }

    void finishAnimationCycle() {
        // The field is nulled before cancel because cancel triggers onAnimationEnd, whose identity
        // check then fails and posts nothing.
        AnimatorSet ended = animation;
        animation = null;
        if (ended != null) {
            ended.cancel();
        }
    }

    /** Setup has moved past loading, and no contact-access prompt is up or due. */
    boolean isLoadingComplete() {
        SetupState state = Alaska.getActiveSetupResult().state;
        // A STATE_PENDING result, for example, keeps this false, as does a prompt raised earlier,
        // even after the state moves on.
        return !contactPromptShown.get() && state != SetupState.STATE_LOADING && state != SetupState.STATE_PENDING
                && state != SetupState.STATE_CONTACT_LIST_ACCESS_PROMPT;
    }

    void showContactListAccessPrompt() {
        // Marked before the dialog is built, so isLoadingComplete already reports false while the
        // dialog is up.
        contactPromptShown.set(true);
        // prompt holds the upload dialog that showPrompt returns, which is the one onDestroy
        // dismisses.
        prompt = ContactListAccessPromptActivity.showPrompt(this, new LoadingDismissListener(this),
                new LoadingCancelListener(this));
    }

    /** The answer changes what setup waits on: the loading text and timer are picked again. */
    void onContactPromptClosed() {
        // Cleared so that onDestroy does not try to dismiss a dialog that has already closed.
        prompt = null;
        stateTask.refresh();
    }
}
