/*
 * Full-screen incoming-call screen that rings or vibrates, shows the caller, and lets the user
 * accept or reject by slider or button taps. onCreate requires CallManager state 1 and a caller
 * URI, then initContentView wires the views, click listeners, the looping hint-arrow AnimatorSet
 * and the AnswerBarListener. Ringing starts on window focus and stops on focus loss, in
 * disableMute, on accept or reject, and in onDestroy. The updaters and animations run between
 * onResume and onPause, and a pause before any choice declines the call once the window has had
 * focus.
 */
package com.zalnenia.ui.voice.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.voice.CallManager;
import com.zalnenia.call.CallStateListener;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.voice.IncomingCallAnswerBar;
import com.zalnenia.util.Toaster;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class IncomingCallActivity extends Activity
{
    /**
     * Vibrator pattern: wait 1000 ms, then vibrate 1000 ms. With repeat index 0 it loops until
     * cancelled.
     */
    private final long[] vibratePattern = { 1000L, 1000L };
    IncomingCallAnswerBar answerBar;
    private AnimatorSet arrowAnimator;
    View acceptedGradient;
    ImageView acceptIcon;
    ImageView acceptIconWhite;
    ImageButton acceptButton;
    ImageView acceptRing;
    ImageView acceptRingWhite;
    /**
     * The accept and reject ring clip levels start at 5000 (half) and are then driven by
     * AnswerBarListener.onSlide.
     */
    ClipDrawable acceptRingClip;
    TextView acceptText;
    /**
     * Refreshes the avatar and name, and is active only between onResume and onPause.
     */
    private final AbstractSystemNotification avatarUpdater = new CallerInfoUpdater(this);
    ImageView background;
    /**
     * Set by accept and reject before finishing. While it is false, onPause treats leaving the
     * screen as a decline.
     */
    boolean answered = false;
    BbmdsModel model;
    LinearLayout hintArrows;
    /**
     * This is the answer bar level that separates accept from reject, read from resources in
     * initContentView.
     */
    int midpoint;
    TextView declineText;
    InlineImageTextView displayName;
    View declinedGradient;
    ImageView declineIcon;
    private final int unused = 0;
    /**
     * Becomes true on the first focus gain and is never reset. onPause declines only when it is
     * set, so a pause before the window was ever focused leaves the call alone.
     */
    private boolean windowFocused = false;
    ImageView rejectRing;
    ClipDrawable rejectRingClip;
    /**
     * The ringtone player or vibrator is held only while ringing, and stopRinging releases and
     * clears both.
     */
    private MediaPlayer ringtonePlayer = null;
    ImageView rejectRingWhite;
    ImageButton rejectButton;
    ImageView rejectIconWhite;
    ImageView sliderBackground;
    /**
     * Notifies answerBarListener whenever the call state is something other than 1.
     */
    private final AbstractSystemNotification statusChecker = new CallerStatusChecker(this);
    /**
     * Taken from the launch intent or, failing that, from saved instance state.
     * onSaveInstanceState writes it back under the same key.
     */
    String callerUri = null;
    private ImageButton muteButton;
    TextView typeText;
    private ImageView typeIcon;
    /**
     * Registered with CallManager in onCreate, and unregistered in onDestroy only if CallManager
     * still holds it.
     */
    final CallStateListener answerBarListener = new CallStateHandler(this);
    private Vibrator vibrator;

    /**
     * A 100 ms fade of the target from its current alpha to toAlpha, used by showHint and
     * hideHint.
     */
    static Animator createHintFadeAnimator(View target, float toAlpha) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", new float[] { toAlpha });
        anim.setInterpolator(new DecelerateInterpolator(1.0F));
        anim.setStartDelay(0L);
        anim.setDuration(100L);
        return anim;
    }

    /**
     * A fade with an explicit start and end alpha, delayed by offset ms inside the arrow
     * AnimatorSet.
     */
    private static Animator createFadeAnimator(View target, int offset, int duration, float fromAlpha, float toAlpha) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", new float[] { fromAlpha, toAlpha });
        Interpolator interpolator = new DecelerateInterpolator(1.0F);
        anim.setInterpolator(interpolator);
        anim.setStartDelay(offset);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Stops the ringing, disables the mute button and sets ringerMuted on CallManager. While that
     * flag stays set, later focus gains in onWindowFocusChanged do not ring again.
     */
    final void disableMute()
    {
        stopRinging();
        muteButton.setEnabled(false);
        CallManager.getInstance(this).ringerMuted = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallManager cm = CallManager.getInstance(this);
        // The listener is registered before the state check, so onDestroy's unregister step also
        // covers an activity that finishes here.
        cm.setListener(this.answerBarListener);
        // Only call state 1 keeps the screen open.
        if (1 != cm.state()) {
            finish();
        }
        Window window = getWindow();
        // show over the lock screen, dismiss the keyguard, turn the screen on and keep it on
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.model = Alaska.getBbmdsModel();
        this.callerUri = getIntent().getStringExtra("com.zalnenia.voice.incoming.useruri");
        // When the intent carries no URI, the value saved by onSaveInstanceState is used instead.
        if ((this.callerUri == null) && (savedInstanceState != null)) {
            this.callerUri = savedInstanceState.getString("com.zalnenia.voice.incoming.useruri");
        }
        // A null or empty URI is passed to Toaster.finishUnless as false, and the content is built
        // only when that call returns false.
        boolean hasUri = (this.callerUri != null) && (!this.callerUri.isEmpty());
        if (!Toaster.finishUnless(this, hasUri, "No URI specified in Intent")) {
            initContentView();
        }
    }

    private void initContentView() {
        setContentView(R.layout.activity_incoming_call);
        this.acceptedGradient = findViewById(R.id.incoming_call_accepted_gradient);
        this.declinedGradient = findViewById(R.id.incoming_call_declined_gradient);
        this.displayName = ((InlineImageTextView)findViewById(R.id.incomingCallDisplayName));
        this.typeIcon = ((ImageView)findViewById(R.id.incomingCallTypeIcon));
        this.acceptIcon = ((ImageView)findViewById(R.id.callTypeAcceptIcon));
        this.declineIcon = ((ImageView)findViewById(R.id.callTypeDeclineIcon));
        this.typeText = ((TextView)findViewById(R.id.incomingCallTypeText));
        this.acceptText = ((TextView)findViewById(R.id.callTypeAcceptText));
        this.declineText = ((TextView)findViewById(R.id.callTypeDeclineText));
        this.muteButton = ((ImageButton)findViewById(R.id.muteButton));
        this.acceptButton = ((ImageButton)findViewById(R.id.acceptIcon));
        this.rejectButton = ((ImageButton)findViewById(R.id.rejectIcon));
        this.background = ((ImageView)findViewById(R.id.incomingCallBackground));
        this.sliderBackground = ((ImageView)findViewById(R.id.sliderBackground));
        this.acceptIconWhite = ((ImageView)findViewById(R.id.acceptIconWhite));
        this.acceptRing = ((ImageView)findViewById(R.id.acceptRing));
        this.acceptRingWhite = ((ImageView)findViewById(R.id.acceptRingWhite));
        this.rejectRing = ((ImageView)findViewById(R.id.rejectRing));
        this.rejectRingWhite = ((ImageView)findViewById(R.id.rejectRingWhite));
        this.rejectIconWhite = ((ImageView)findViewById(R.id.rejectIconWhite));
        this.hintArrows = ((LinearLayout)findViewById(R.id.hintArrows));
        this.answerBar = ((IncomingCallAnswerBar)findViewById(R.id.temporary_gradient_control));
        this.midpoint = getResources().getInteger(R.integer.incoming_call_answerbar_midpoint);
        this.muteButton.setOnClickListener(new MuteClickListener(this));
        this.acceptButton.setOnClickListener(new AcceptSwipeListener(this));
        this.acceptButton.setSoundEffectsEnabled(false);
        this.rejectButton.setOnClickListener(new RejectSwipeListener(this));
        this.rejectButton.setSoundEffectsEnabled(false);
        // Each ring drawable is a ClipDrawable starting at level 5000 of 10000, so it shows half
        // until onSlide fills it.
        this.acceptRingClip = ((ClipDrawable)this.acceptRing.getDrawable());
        this.acceptRingClip.setLevel(5000);
        this.rejectRingClip = ((ClipDrawable)this.rejectRing.getDrawable());
        this.rejectRingClip.setLevel(5000);
        ClipDrawable rejectRingWhiteClip = (ClipDrawable)this.rejectRingWhite.getDrawable();
        rejectRingWhiteClip.setLevel(5000);
        ClipDrawable acceptRingWhiteClip = (ClipDrawable)this.acceptRingWhite.getDrawable();
        acceptRingWhiteClip.setLevel(5000);
        ImageView greenArrow1 = (ImageView)findViewById(R.id.greenArrow1);
        ImageView greenArrow2 = (ImageView)findViewById(R.id.greenArrow2);
        ImageView greenArrow3 = (ImageView)findViewById(R.id.greenArrow3);
        ImageView redArrow1 = (ImageView)findViewById(R.id.redArrow1);
        ImageView redArrow2 = (ImageView)findViewById(R.id.redArrow2);
        ImageView redArrow3 = (ImageView)findViewById(R.id.redArrow3);
        // Three arrows per side fade in over 400 ms and out over 600 ms, staggered 200 ms apart,
        // with the green and red arrows running in step. For example, arrow 3 fades in from 400 to
        // 800 ms and out from 800 to 1400 ms, so one pass lasts 1400 ms.
        List<Animator> animations = new LinkedList<Animator>();
        animations.add(createFadeAnimator(greenArrow1,0,400,0.0F,1.0F));
        animations.add(createFadeAnimator(greenArrow1,400,600,1.0F,0.0F));
        animations.add(createFadeAnimator(redArrow1,0,400,0.0F,1.0F));
        animations.add(createFadeAnimator(redArrow1,400,600,1.0F,0.0F));
        animations.add(createFadeAnimator(greenArrow2,200,400,0.0F,1.0F));
        animations.add(createFadeAnimator(greenArrow2,600,600,1.0F,0.0F));
        animations.add(createFadeAnimator(redArrow2,200,400,0.0F,1.0F));
        animations.add(createFadeAnimator(redArrow2,600,600,1.0F,0.0F));
        animations.add(createFadeAnimator(greenArrow3,400,400,0.0F,1.0F));
        animations.add(createFadeAnimator(greenArrow3,800,600,1.0F,0.0F));
        animations.add(createFadeAnimator(redArrow3,400,400,0.0F,1.0F));
        animations.add(createFadeAnimator(redArrow3,800,600,1.0F,0.0F));
        this.arrowAnimator = new AnimatorSet();
        // The 1000 ms start delay applies on every start, including restarts by
        // ArrowAnimatorEndListener, which leaves a pause between passes.
        this.arrowAnimator.setStartDelay(1000L);
        this.arrowAnimator.playTogether(animations);
        this.arrowAnimator.addListener(new ArrowAnimatorEndListener(this));
        // Slider events go to AnswerBarListener, which accepts, rejects and drives the visuals.
        this.answerBar.setAnswerBarListener(new AnswerBarListener(this));
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy", getClass());
        CallManager callManager = CallManager.getInstance(this);
        CallStateListener listener = this.answerBarListener;
        // The listener is cleared only when CallManager still holds this activity's listener, so a
        // listener registered by another instance stays in place.
        if (callManager.listenerRef.get() == listener) {
            callManager.listenerRef = new WeakReference<CallStateListener>(null);
        }
        // Releases any player or vibrator still held.
        stopRinging();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and mute keys are consumed (true is returned) and only silence the ringer, and
        // canceled key events skip disableMute.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (!event.isCanceled()) {
                    disableMute();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The URI is saved only when known, and onCreate reads it back if the intent lacks the
        // extra.
        if (this.callerUri != null)
            savedInstanceState.putString("com.zalnenia.voice.incoming.useruri", this.callerUri);
    }

    @Override
    public void onStop() {
        Logger.debug("onStop", getClass());
        super.onStop();
    }

    @Override
    protected void onResume() {
        Logger.debug("onResume", getClass());
        super.onResume();
        this.avatarUpdater.activate();
        this.statusChecker.activate();
        // The hint arrows and the bar's hint animator restart only while no choice has been made,
        // matching the check in ArrowAnimatorEndListener.
        if ((!this.answerBar.accepted) && (!this.answerBar.rejected)) {
            this.arrowAnimator.start();
        }
        IncomingCallAnswerBar answerBar = this.answerBar;
        if ((!answerBar.accepted) && (!answerBar.rejected)) {
            answerBar.hintAnimator.start();
        }
    }

    @Override
    protected void onPause() {
        Logger.debug("onPause", getClass());
        this.avatarUpdater.deactivate();
        this.statusChecker.deactivate();
        IncomingCallAnswerBar answerBar = this.answerBar;
        // end() rather than cancel() jumps each animator to its final values when the screen is
        // left.
        answerBar.hintAnimator.end();
        answerBar.acceptAnimator.end();
        answerBar.rejectAnimator.end();
        this.arrowAnimator.end();

        // Leaving an unanswered call screen after it had focus declines the call, and finishes the
        // activity if it is not already finishing.
        if ((!this.answered) && (this.windowFocused)) {
            CallManager.getInstance(this).declineCall();
            if (!isFinishing()) {
                finish();
            }
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug("onWindowFocusChanged", getClass());
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain starts ringing afresh according to the ringer mode, and focus loss stops
        // it.
        if (hasFocus) {
            this.windowFocused = true;
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // In silent mode, or once the ringer was muted, there is nothing to mute, so the mute
            // button is disabled.
            if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || CallManager.getInstance(this).ringerMuted) {
                this.muteButton.setEnabled(false);
            } else if (AudioManager.RINGER_MODE_VIBRATE == ringerMode) {
                // With no vibrator hardware there is nothing to silence, so the mute button is
                // disabled.
                this.vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                if ((this.vibrator == null) || (!this.vibrator.hasVibrator()))
                    this.muteButton.setEnabled(false);
                else
                    this.vibrator.vibrate(vibratePattern, 0);
            } else {
                try {
                    // Plays CallManager.ringtoneUri on the ring stream in a loop. prepare is
                    // synchronous, so any failure is caught here and the partly built player is
                    // released.
                    this.ringtonePlayer = new MediaPlayer();
                    this.ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    this.ringtonePlayer.setDataSource(this, Uri.parse(CallManager.ringtoneUri));
                    this.ringtonePlayer.setLooping(true);
                    this.ringtonePlayer.prepare();
                    this.ringtonePlayer.start();
                } catch (Exception e) {
                    Logger.error(e, "Error playing incoming call ringtone");
                    if (this.ringtonePlayer != null)
                        this.ringtonePlayer.release();
                    this.ringtonePlayer = null;
                }
            }
        } else {
            stopRinging();
        }
    }

    /**
     * Can be called repeatedly, because both fields are null after the first call and later calls
     * then do nothing.
     */
    final void stopRinging()
    {
        if (this.ringtonePlayer != null) {
            if (this.ringtonePlayer.isPlaying())
                this.ringtonePlayer.stop();
            this.ringtonePlayer.reset();
            this.ringtonePlayer.release();
        }
        if ((this.vibrator != null) && (this.vibrator.hasVibrator()))
            this.vibrator.cancel();
        this.ringtonePlayer = null;
        this.vibrator = null;
    }
}
