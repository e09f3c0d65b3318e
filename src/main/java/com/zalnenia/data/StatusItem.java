/*
 * Saved custom status message filled from JSON with its id and text; exists holds the load state
 * the store sets through setState. The id is kept as a long and turned into a decimal string by
 * getId.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/** One saved custom status message of the "status" list (keyed by id). */
public class StatusItem extends StoreItem {
    public long id = 0L;
    public String status = "";
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return String.valueOf(this.id);
    }

    @Override
    public void fromJson(JSONObject object) {
        // optLong keeps the current id when the key is missing and turns "" into 0, so an empty id
        // string also reads as 0.
        this.id = optLong(object, "id", this.id);
        this.status = object.optString("status", this.status);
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
