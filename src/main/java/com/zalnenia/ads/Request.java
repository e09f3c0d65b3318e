package com.zalnenia.ads;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message to the ads service in the core: {"type": type, "data": {...}}, where data holds the
 * values given to put (a list goes as a JSON array). AdService sends params as it is.
 */
public abstract class Request {
    public final JSONObject params = new JSONObject();
    private final JSONObject data = new JSONObject();

    protected Request(final String type) {
        try {
            params.put("type", type).put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final void put(final String key, final Object value) {
        try {
            data.put(key, value instanceof List ? new JSONArray((List<?>) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
