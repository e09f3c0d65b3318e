/*
 * Holds a status entry's id from JSON and an existence state that only setState changes;
 * GroupListLoader keeps the entries whose state is YES.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A status entry of a contact or of the owner.
 */
public class ContactStatus extends StoreItem {
    public String id = "";
    public TriState exists = TriState.MAYBE;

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
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }
}
