/*
 * Subscription entity keyed by a string id. fromJson reads only "id", so subscribed starts at
 * MAYBE and changes only through setState, which the store uses for the element's load state.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The subscription flag of one (channel, comment) key.
 */
public class SubscriptionState extends StoreItem {
    public String id = "";
    public TriState subscribed = TriState.MAYBE;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
    }

    @Override
    public TriState getState() {
        return this.subscribed;
    }

    @Override
    public void setState(TriState state) {
        this.subscribed = state;
    }
}
