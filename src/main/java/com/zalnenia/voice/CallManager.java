package com.zalnenia.voice;

import android.content.Context;
import android.os.SystemClock;

import com.google.common.base.Optional;
import com.rim.bbm.BbmMediaCallService;
import com.zalnenia.data.Contact2;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.StringEquality;

/**
 * The process's one voice call: placed and answered through the media call service, whose state
 * changes it follows. Its state (0 none, 1 ringing, 2 calling, 3 answering, 4 connected), the other
 * party's uri and mute are observable; until a call runs there is none.
 */
public class CallManager implements BbmMediaCallService.Listener {
    private static CallManager instance;

    public final Context context;
    public final ObservableImage<Integer> callState = new ObservableImage<>(0);
    public final ObservableImage<String> remoteUserId = new ObservableImage<>("");
    public final ObservableImage<Boolean> mutedState = new ObservableImage<>(false);
    /** A phone (cellular) call going on, which keeps a voice call from being placed. */
    public Optional<String> otherPhoneCall = Optional.absent();
    public String currentCallId = "";
    public final ServiceConnection serviceConnection = new ServiceConnection();
    private boolean speakerOn;
    long connectedAt;

    /** The bound media call service. */
    public static final class ServiceConnection {
        public BbmMediaCallService getService() {
            return BbmMediaCallService.getInstance();
        }
    }

    CallManager(Context context) {
        this.context = context;
        serviceConnection.getService().setListener(this);
    }

    public static synchronized CallManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCallStateChanged(String callId, int state) {
        if (callId.equals(currentCallId)) {
            if (state == BbmMediaCallService.IDLE) {
                reset();
            } else {
                if (state == BbmMediaCallService.CONNECTED && !connected()) {
                    connectedAt = SystemClock.elapsedRealtime();
                }
                callState.set(state);
            }
        }
    }

    public int state() {
        return callState.get();
    }

    private boolean connected() {
        return callState.get() == BbmMediaCallService.CONNECTED;
    }

    /** The uri of the other party of the call, or null when there is no call. */
    public String getUserId() {
        return callState.get() == 0 ? null : remoteUserId.get();
    }

    private boolean isWith(Contact2 contact) {
        return callState.get() != 0 && contact != null && StringEquality.equal(contact.uri, remoteUserId.get());
    }

    /** A call with the contact is set up or connected. */
    public boolean isActive(Contact2 contact) {
        return isWith(contact) && callState.get() != 1;
    }

    /** The contact is calling in and has not been answered. */
    public boolean isRinging(Contact2 contact) {
        return isWith(contact) && callState.get() == 1;
    }

    /** A call with the contact is being set up (not connected yet). */
    public boolean isCalling(Contact2 contact) {
        return isWith(contact) && !connected();
    }

    /** A call with the contact is connected. */
    public boolean isInCallWith(Contact2 contact) {
        return isWith(contact) && connected();
    }

    /** Whether voice calls can be made now: the media service is there. */
    public boolean isCallInProgress() {
        return serviceConnection.getService() != null;
    }

    public boolean hasActiveCall() {
        return callState.get() != 0;
    }

    public boolean isConnectedWith(Contact2 contact) {
        return isInCallWith(contact);
    }

    /** The call with the contact is placed (2) or being answered (3). */
    public boolean isConnectingWith(Contact2 contact) {
        int state = callState.get();
        return isWith(contact) && (state == BbmMediaCallService.CALLING || state == BbmMediaCallService.ANSWERING);
    }

    public boolean isMuted() {
        return mutedState.get();
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /** How long the connected call has lasted, in seconds. */
    public long duration() {
        return connected() ? (SystemClock.elapsedRealtime() - connectedAt) / 1000L : 0L;
    }

    /** Forgets the call. */
    public void reset() {
        callState.set(0);
        remoteUserId.set("");
        currentCallId = "";
        mutedState.set(false);
        speakerOn = false;
    }
}
