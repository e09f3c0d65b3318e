package com.zalnenia.session;

import org.json.JSONException;

/** Building a request failed: the JSONException, unchecked. */
public class RequestException extends RuntimeException {
    public RequestException(JSONException cause) {
        super(cause);
    }
}
