/*
 * Turns JSON text of the form {"type": {...}} into a ConversationRequest. typeOf reads the first
 * key as the request type before the superclass constructor runs, then the constructor copies each
 * field of that key's object into the request; any JSONException becomes a RequestException.
 */
package com.zalnenia.data;

import com.zalnenia.session.RequestException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** A request from ready JSON text {"type": {...}}: the one key is the type, its object the body. */
public class JsonMessage extends ConversationRequest {
    public JsonMessage(String json) {
        super(typeOf(json));
        try {
            JSONObject body = new JSONObject(json).getJSONObject(type);
            for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                String key = it.next();
                put(key, body.get(key));
            }
        } catch (JSONException e) {
            throw new RequestException(e);
        }
    }

    private static String typeOf(String json) {
        try {
            // The JSON text is parsed twice, once here and once in the constructor, because the
            // type must be known before super is called.
            return new JSONObject(json).keys().next();
        } catch (JSONException e) {
            throw new RequestException(e);
        }
    }
}
