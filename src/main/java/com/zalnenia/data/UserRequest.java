package com.zalnenia.data;

import org.json.JSONObject;

/** A change of the local user's element of a list (e.g. its push regId on "user"). */
public class UserRequest extends ConversationRequest {
    public UserRequest(JSONObject attributes, String type) {
        super("requestLocalChange");
        put("type", type);
        put("element", attributes);
    }
}
