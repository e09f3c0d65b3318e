/*
 * Stand-in for the outside voice-call media service (com.rim.bbm.BbmMediaCallService), which cannot
 * be had. It places no real call: it hands out call ids, keeps each call's state and tells its
 * listener when a run or a test drives a state change (setCallState), as the service would.
 */
package com.rim.bbm;

import java.util.HashMap;
import java.util.Map;

public final class BbmMediaCallService {
    /** Told of every call-state change. */
    public interface Listener {
        void onCallStateChanged(String callId, int state);
    }

    /** The outcome of makeCall: the new call's id, and 0 or an error code. */
    public static final class MakeCallResult {
        public final String newCallId;
        public final int error;

        MakeCallResult(String newCallId, int error) {
            this.newCallId = newCallId;
            this.error = error;
        }
    }

    /** Call states as the service reports them. */
    public static final int IDLE = 0, RINGING = 1, CALLING = 2, ANSWERING = 3, CONNECTED = 4;

    private static BbmMediaCallService instance;
    private final Map<String, Integer> calls = new HashMap<>();
    private int lastId;
    private Listener listener;

    public static synchronized BbmMediaCallService getInstance() {
        if (instance == null) {
            instance = new BbmMediaCallService();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public MakeCallResult makeCall(String id, String address, boolean video) {
        if (address == null || address.isEmpty()) {
            return new MakeCallResult("", 2);
        }
        String callId = Integer.toString(++lastId);
        setCallState(callId, CALLING);
        return new MakeCallResult(callId, 0);
    }

    public void answerCall(String callId, boolean video) {
        setCallState(callId, CONNECTED);
    }

    public void endCall(String callId) {
        setCallState(callId, IDLE);
    }

    public void declineCall(String callId) {
        setCallState(callId, IDLE);
    }

    public int getCallState(String callId) {
        Integer state = calls.get(callId);
        return state == null ? IDLE : state;
    }

    /** What the network brings: the call's state changes (e.g. the other side answers). */
    public void setCallState(String callId, int state) {
        if (state == IDLE) {
            calls.remove(callId);
        } else {
            calls.put(callId, state);
        }
        if (listener != null) {
            listener.onCallStateChanged(callId, state);
        }
    }
}
