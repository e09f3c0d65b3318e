package com.zalnenia.voice;

import android.content.Context;

import com.google.common.base.Optional;
import com.rim.bbm.BbmMediaCallService;
import com.zalnenia.data.Contact2;
import com.zalnenia.util.ObservableImage;

/**
 * The one voice call of the app: placed, answered and ended through the media call service, whose
 * state changes it follows. State: 0 none, 1 ringing (incoming), 2 calling, 3 answering, 4 connected.
 */
public final class CallManager implements BbmMediaCallService.Listener {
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

    /** The bound media call service. */
    public static final class ServiceConnection {
        public BbmMediaCallService getService() {
            return BbmMediaCallService.getInstance();
        }
    }

    private CallManager(Context context) {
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
                resetCall();
            } else {
                callState.set(state);
            }
        }
    }

    /** Whether voice calls can be made now: the media service is there. */
    public boolean isCallInProgress() {
        return serviceConnection.getService() != null;
    }

    public boolean hasActiveCall() {
        return callState.get() != 0;
    }

    public boolean isConnectedWith(Contact2 contact) {
        return contact != null && callState.get() == BbmMediaCallService.CONNECTED && contact.uri.equals(remoteUserId.get());
    }

    public boolean isConnectingWith(Contact2 contact) {
        int state = callState.get();
        return contact != null && (state == BbmMediaCallService.CALLING || state == BbmMediaCallService.ANSWERING)
                && contact.uri.equals(remoteUserId.get());
    }

    public boolean isMuted() {
        return mutedState.get();
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /** No call any more: the state, the other side and the call id are cleared. */
    public void resetCall() {
        callState.set(0);
        remoteUserId.set("");
        currentCallId = "";
        mutedState.set(false);
        speakerOn = false;
    }
}
