/*
 * A call bar built in code: a status text, then mute, speaker, end and start-meeting buttons, each
 * a text view with the call_toggle background, added in that order. It starts hidden; expand and
 * collapse only switch between VISIBLE and GONE. The mute and speaker setters push the choice to
 * the CallManager singleton and then show what the manager reports. The buttons' activated look
 * therefore follows the manager's state, not the request.
 */
package com.zalnenia.ui.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.voice.CallManager;

/**
 * The call bar under a conversation's action bar during a call with its contact: the call's state
 * and the mute and speaker buttons, whose activated look mirrors the call, the end-call and the
 * start-meeting buttons. It expands and collapses.
 */
public class OutgoingCallActionBar extends LinearLayout {
    public final View muteButton;
    public final View speakerButton;
    public String conversationUri;
    private final TextView statusView;

    public OutgoingCallActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new TextView(context);
        statusView.setText(R.string.voicecall_calling);
        muteButton = button(context, R.string.voicecall_mute);
        speakerButton = button(context, R.string.voicecall_speaker);
        // Zero width with weight 1 gives the status text all the width the buttons leave.
        addView(statusView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(muteButton);
        addView(speakerButton);
        muteButton.setOnClickListener(new MuteToggleClickListener(this));
        speakerButton.setOnClickListener(new SpeakerToggleClickListener(this));
        View endButton = button(context, R.string.voicecall_end);
        endButton.setOnClickListener(new MeetingStatusClickListener(this));
        addView(endButton);
        View meetingButton = button(context, R.string.voicecall_start_meeting);
        meetingButton.setOnClickListener(new StartMeetingClickListener(this));
        addView(meetingButton);
        // Hidden until expand(); isExpanded reads this visibility back.
        setVisibility(GONE);
    }

    private static TextView button(Context context, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setBackgroundResource(R.drawable.call_toggle);
        return button;
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void setConversationUri(String conversationUri) {
        this.conversationUri = conversationUri;
    }

    /**
     * Changes only the button's look; the call itself is untouched, which is what setMute is for.
     */
    public void setMuteActivated(boolean activated) {
        muteButton.setActivated(activated);
    }

    public void setSpeakerPhoneActivated(boolean activated) {
        speakerButton.setActivated(activated);
    }

    /**
     * Swaps the initial calling text for the connected text; nothing here sets it back.
     */
    public void setCallConnected() {
        statusView.setText(R.string.voicecall_connected);
    }

    /**
     * Sets the manager first, then reads isMuted back, so the button shows the manager's actual
     * state even if the request did not take.
     */
    public void setMute(boolean mute) {
        CallManager callManager = CallManager.getInstance(getContext());
        callManager.setMuted(mute);
        setMuteActivated(callManager.isMuted());
    }

    /**
     * Same order as setMute: apply to the manager, then mirror isSpeakerOn.
     */
    public void setSpeakerPhoneOn(boolean on) {
        CallManager callManager = CallManager.getInstance(getContext());
        callManager.setSpeakerOn(on);
        setSpeakerPhoneActivated(callManager.isSpeakerOn());
    }
}
