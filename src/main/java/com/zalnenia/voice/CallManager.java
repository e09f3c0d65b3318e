package com.zalnenia.voice;

import android.content.Context;
import android.os.SystemClock;

import com.zalnenia.data.Contact2;
import com.zalnenia.util.StringEquality;

/**
 * The process's one voice call: its state (0 none, 1 ringing, 2 calling or in call, 3 answering),
 * the other party's uri and mute. The call service sets them as the call goes; until a call runs
 * there is none.
 */
public class CallManager {
    private static CallManager instance;

    final Context context;
    int callState;
    String callPartnerUri;
    boolean connected;
    boolean muted;
    long connectedAt;

    CallManager(Context context) {
        this.context = context;
    }

    public static synchronized CallManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallManager(context.getApplicationContext());
        }
        return instance;
    }

    public int state() {
        return callState;
    }

    /** The uri of the other party of the call, or null when there is no call. */
    public String getUserId() {
        return callState == 0 ? null : callPartnerUri;
    }

    private boolean isWith(Contact2 contact) {
        return callState != 0 && contact != null && StringEquality.equal(contact.uri, callPartnerUri);
    }

    /** A call with the contact is set up or connected. */
    public boolean isActive(Contact2 contact) {
        return isWith(contact) && callState != 1;
    }

    /** The contact is calling in and has not been answered. */
    public boolean isRinging(Contact2 contact) {
        return isWith(contact) && callState == 1;
    }

    /** A call with the contact is being set up (not connected yet). */
    public boolean isCalling(Contact2 contact) {
        return isWith(contact) && !connected;
    }

    /** A call with the contact is connected. */
    public boolean isInCallWith(Contact2 contact) {
        return isWith(contact) && connected;
    }

    public boolean isMuted() {
        return muted;
    }

    /** How long the connected call has lasted, in seconds. */
    public long duration() {
        return connected ? (SystemClock.elapsedRealtime() - connectedAt) / 1000L : 0L;
    }

    /** Forgets the call. */
    public void reset() {
        callState = 0;
        callPartnerUri = null;
        connected = false;
        muted = false;
    }
}
