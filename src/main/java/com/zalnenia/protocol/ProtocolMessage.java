package com.zalnenia.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** One message received from a service: its type and JSON body. On the wire: {"type": ..., "data": {...}}. */
public class ProtocolMessage {
    public final String type;
    public final JSONObject data;

    public ProtocolMessage(String type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public static ProtocolMessage parse(String text) throws JSONException {
        JSONObject message = new JSONObject(text);
        JSONObject data = message.optJSONObject("data");
        return new ProtocolMessage(message.getString("type"), data == null ? new JSONObject() : data);
    }
}
