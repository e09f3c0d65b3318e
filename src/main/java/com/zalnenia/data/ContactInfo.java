package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A user looked up by name, PIN or URI: MAYBE while the lookup runs, NO if unknown, YES with
 * the user's URI.
 */
public class ContactInfo extends StoreItem {
    public String uri = "";
    public TriState state = TriState.MAYBE;

    @Override
    public String getId() {
        return this.uri;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.uri = object.optString("uri", this.uri);
    }

    @Override
    public TriState getState() {
        return this.state;
    }

    @Override
    public void setState(TriState state) {
        this.state = state;
    }
}
