/*
 * Robolectric tests for voice calls: answering, declining and missing an incoming call, the mute,
 * speaker and meeting controls of the in-chat call bar, the ringer mute on the incoming screen,
 * and which stream the volume keys drive during a call. Setup signs in, makes Dan a known user and
 * has the media call service ring from him, which starts the incoming call screen; screen() builds
 * that screen from the started intent. Gestures go as raw touch events to the gradient bar, and
 * the results are read back from both the media call service and CallManager, which must agree.
 */
package com.zalnenia.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmMediaCallService;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.voice.activities.IncomingCallActivity;
import com.zalnenia.voice.CallManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The media call service holds each call's state by id; tests set and read those states
     * directly.
     */
    private final BbmMediaCallService service = BbmMediaCallService.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The nanosecond suffix keeps Dan's and the local uris apart from those of other tests sharing
     * the process.
     */
    private final String n = Long.toString(System.nanoTime());
    private final String dan = "bbmpim://user/dan" + n;
    private CallManager calls;
    /**
     * The id that ring returns; the tests check this call's state in the service.
     */
    private String callId;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void danCalls() throws Exception {
        // the screen's hint animations loop: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        // The result is dropped; the call is made before any record is delivered.
        Alaska.getBbmdsModel();
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", "bbmpim://user/me" + n));
        // Dan's display name is what the incoming screen and the missed call notification show.
        core.deliver("user", new JSONObject().put("uri", dan).put("displayName", "Dan" + n).put("exists", true));
        idle();
        // Idling after the ring lets the incoming screen be started before screen() reads it.
        callId = service.ring(dan);
        idle();
        calls = CallManager.getInstance(app);
    }

    /** The incoming call screen the ring started, shown and focused. */
    private ActivityController<IncomingCallActivity> screen() {
        // Reads the activity that the ring started; an empty queue would fail here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<IncomingCallActivity> controller =
                Robolectric.buildActivity(IncomingCallActivity.class, started).setup();
        // Window focus is reported by hand; the focus test below shows the screen reacts to focus
        // changes.
        controller.get().onWindowFocusChanged(true);
        // With the choreographer paused, advancing the clock 100 ms lets the screen's first
        // animation frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    private static void swipe(View bar, float fromX, float toX) {
        // One down at fromX, one move to toX 50 ms later and an up 100 ms later, all at
        // mid-height. In these tests ending at the right edge answers, ending at 0 declines, and
        // ending at 90 % of the width does nothing.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void swipingToAnswerConnectsOpensTheChatAndTheBarMutesAndSwitchesTheSpeaker() throws Exception {
        ActivityController<IncomingCallActivity> controller = screen();
        Activity activity = controller.get();
        assertEquals("Dan" + n, ((TextView) activity.findViewById(R.id.incomingCallDisplayName)).getText().toString());
        View bar = activity.findViewById(R.id.temporary_gradient_control);
        // From the middle to the right edge: the call is answered.
        swipe(bar, bar.getWidth() / 2f, bar.getWidth());
        assertEquals(BbmMediaCallService.CONNECTED, service.getCallState(callId));
        assertEquals(BbmMediaCallService.CONNECTED, calls.state());
        assertTrue(activity.isFinishing());
        // The screen is taken to the end of its lifecycle before the next started activity is
        // read.
        controller.pause().stop().destroy();
        idle();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        idle();
        OutgoingCallActionBar callBar = conversation.get().voiceActionBar;
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // One click each turns mute and speaker on; mute must show in AudioManager, in the button
        // and in CallManager.
        callBar.muteButton.performClick();
        callBar.speakerButton.performClick();
        assertTrue(audio.isMicrophoneMute() && callBar.muteButton.isActivated() && calls.isMuted());
        assertTrue(audio.isSpeakerphoneOn() && callBar.speakerButton.isActivated());
        // A second click turns the speaker off again, in the audio system and in the button.
        callBar.speakerButton.performClick();
        assertFalse(audio.isSpeakerphoneOn() || callBar.speakerButton.isActivated());

        // the meetings app is there: confirming ends the call and asks it for the meeting id
        PackageInfo meetings = new PackageInfo();
        // Registering package info under this name makes the meetings app count as installed.
        meetings.packageName = "com.blackberry.bbm.meetings";
        shadowOf(app.getPackageManager()).installPackage(meetings);
        startMeeting(callBar);
        // The meeting control asks for confirmation first; the positive button accepts.
        android.widget.Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // Time advances before the final idle so that delayed steps of ending the call can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
        assertFalse(calls.hasActiveCall());
        // Ending the call also undoes the earlier microphone mute.
        assertFalse(audio.isMicrophoneMute());
        // The meeting request is sent as a service start with a ResultReceiver through which the
        // answer comes back.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.blackberry.bbm.meetings.RequestPmiNumber", request.getAction());
        assertEquals("com.blackberry.bbm.meetings.MeetingsService", request.getComponent().getClassName());
        assertTrue(request.getParcelableExtra("com.blackberry.bbm.meetings.extra.ResultReceiver") instanceof ResultReceiver);
        conversation.pause().stop().destroy();
    }

    private static void startMeeting(OutgoingCallActionBar callBar) {
        // Relies on the meeting control being the bar's last child.
        callBar.getChildAt(callBar.getChildCount() - 1).performClick();
        idle();
    }

    private boolean missedCallNotified() {
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean missed = false;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The |= keeps scanning all notifications; the result is true if any one has both
            // Dan's name and the missed call text.
            missed |= ("Dan" + n).equals(notification.extras.getString(Notification.EXTRA_TITLE))
                    && "Missed voice call".equals(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return missed;
    }

    @Test
    public void tappingRejectDeclinesAndTheCallIsNotMissed() throws Exception {
        ActivityController<IncomingCallActivity> controller = screen();
        View bar = controller.get().findViewById(R.id.temporary_gradient_control);
        // Ending the swipe at the left edge declines, so the call goes idle and is not counted as
        // missed.
        swipe(bar, bar.getWidth() / 2f, 0);
        assertEquals(BbmMediaCallService.IDLE, service.getCallState(callId));
        assertFalse(calls.hasActiveCall());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(missedCallNotified());
    }

    @Test
    public void theCallerHangingUpClosesTheScreenAndLeavingItUnansweredDeclinesIt() throws Exception {
        ActivityController<IncomingCallActivity> controller = screen();
        // The caller hangs up: setting the service state to IDLE alone must close the screen and
        // post a missed call.
        service.setCallState(callId, BbmMediaCallService.IDLE);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(missedCallNotified());
        // A second ring reopens the screen; pausing it, with no answer, declines that call.
        String second = service.ring(dan);
        idle();
        controller = screen();
        controller.pause();
        assertEquals(BbmMediaCallService.IDLE, service.getCallState(second));
        assertTrue(controller.get().isFinishing());
        controller.stop().destroy();
    }

    @Test
    public void aSwipeReleasedShortOfTheEndDoesNothingAndMuteSilencesTheRinger() {
        ActivityController<IncomingCallActivity> controller = screen();
        View bar = controller.get().findViewById(R.id.temporary_gradient_control);
        // Released at 90 % of the width, short of the end, so the call keeps ringing.
        swipe(bar, bar.getWidth() / 2f, bar.getWidth() * 0.9f);
        assertEquals(BbmMediaCallService.RINGING, service.getCallState(callId));
        assertFalse(controller.get().isFinishing());
        View mute = controller.get().findViewById(R.id.muteButton);
        mute.performClick();
        // After a mute click the button is disabled, so the ringer cannot be unmuted from this
        // screen.
        assertTrue(calls.ringerMuted && !mute.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMutedRingerStaysSilentWhenTheScreenGetsTheFocusBack() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<IncomingCallActivity> controller = screen();
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        controller.get().findViewById(R.id.muteButton).performClick();
        // Losing and regaining focus must not restart the ring that the mute silenced.
        controller.get().onWindowFocusChanged(false);
        controller.get().onWindowFocusChanged(true);
        assertFalse(shadowOf(vibrator).isVibrating());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutTheMeetingsAppStartMeetingOpensItsInstallPage() {
        // A plain activity hosts a bare bar, with null attributes and no call.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        OutgoingCallActionBar callBar = new OutgoingCallActionBar(controller.get(), null);
        // No meetings package is installed in this test, unlike the answer test.
        callBar.conversationUri = "bbmpim://conversation/c" + n;
        startMeeting(callBar);
        assertEquals(com.zalnenia.Constants.MEETINGS_INSTALL_URL, shadowOf(controller.get()).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void duringACallTheVolumeKeysDriveTheCallStream() {
        ActivityController<com.zalnenia.ui.activities.ChangeStatusActivity> controller =
                Robolectric.buildActivity(com.zalnenia.ui.activities.ChangeStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The stream the screen uses outside a call, used as the expected value once the call
        // ends.
        int own = controller.get().getVolumeControlStream();
        service.answerCall(callId, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While the answered call is live, the volume keys drive the voice call stream.
        assertEquals(AudioManager.STREAM_VOICE_CALL, controller.get().getVolumeControlStream());
        service.setCallState(callId, BbmMediaCallService.IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the call goes idle, the screen's own stream comes back.
        assertEquals(own, controller.get().getVolumeControlStream());
        controller.pause().stop().destroy();
    }
}
