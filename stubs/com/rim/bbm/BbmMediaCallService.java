/*
 * Stand-in for the outside voice-call media service (com.rim.bbm.BbmMediaCallService), which cannot
 * be had. It places no real call: it hands out call ids, keeps each call's state and tells its
 * listener when a run or a test drives a state change (setCallState), as the service would. A run or
 * a test rings the device with ring(userUri); a ringing call that ends unanswered (not declined) is
 * logged in the caller's chat as a missed call, as the device's call log does through the core.
 */
package com.rim.bbm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    /** The other party (a user uri) of each call. */
    private final Map<String, String> users = new HashMap<>();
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
        users.put(callId, id);
        setCallState(callId, CALLING);
        return new MakeCallResult(callId, 0);
    }

    public void answerCall(String callId, boolean video) {
        setCallState(callId, CONNECTED);
    }

    public void endCall(String callId) {
        setCallState(callId, IDLE);
    }

    /** The user turns the ringing call down: it ends, and is not missed. */
    public void declineCall(String callId) {
        calls.remove(callId);
        setCallState(callId, IDLE);
    }

    public int getCallState(String callId) {
        Integer state = calls.get(callId);
        return state == null ? IDLE : state;
    }

    /** The user uri of the call's other party, or null. */
    public String getUserId(String callId) {
        return users.get(callId);
    }

    /** What the network brings: a user calls this device; returns the new call's id. */
    public String ring(String userUri) {
        String callId = Integer.toString(++lastId);
        users.put(callId, userUri);
        setCallState(callId, RINGING);
        return callId;
    }

    /** What the network brings: the call's state changes (e.g. the other side answers). */
    public void setCallState(String callId, int state) {
        if (state == IDLE) {
            if (getCallState(callId) == RINGING) {
                logMissedCall(users.get(callId));
            }
            calls.remove(callId);
        } else {
            calls.put(callId, state);
        }
        if (listener != null) {
            listener.onCallStateChanged(callId, state);
        }
    }

    private static void logMissedCall(String userUri) {
        BbmCore core = BbmPlatformService.getInstance().core;
        try {
            JSONObject message = core.addMessage(core.conversationFor(new JSONArray().put(userUri)), userUri, "", true);
            core.change("message", message.put("type", "CallEvent").put("data", new JSONObject().put("callEvent", "missed")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
