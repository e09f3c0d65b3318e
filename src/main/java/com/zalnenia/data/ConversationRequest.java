package com.zalnenia.data;

import com.zalnenia.session.RequestException;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A request to the core: a type and a JSON body, sent as {"type": ..., "data": {...}}. */
public class ConversationRequest {
    public final String type;
    public final JSONObject data = new JSONObject();

    public ConversationRequest(String type) {
        this.type = type;
    }

    public ConversationRequest put(String key, Object value) {
        try {
            data.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
        } catch (JSONException e) {
            throw new RequestException(e);
        }
        return this;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("type", type).put("data", data);
        } catch (JSONException e) {
            throw new RequestException(e);
        }
    }

    /** The account's PIN, for the credentials request. */
    public ConversationRequest withPin(String pin) {
        return put("pin", pin);
    }

    /** Whether blocking a contact also deletes the chats with them. */
    public ConversationRequest withDeleteAll(boolean deleteAll) {
        return put("deleteAll", deleteAll);
    }

    /** The key of a partner app request. */
    public ConversationRequest withKey(String key) {
        return put("key", key);
    }

    /** The id that the reply to a purchase validation carries back. */
    public ConversationRequest withRequestId(String requestId) {
        return put("requestId", requestId);
    }
}
