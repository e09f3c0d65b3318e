/*
 * Holds an availability state per id. fromJson reads only the id, so state stays MAYBE until
 * setState or a direct assignment changes it.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * An availability flag per id (element of getPresenceUpdates).
 */
public class PresenceUpdate extends StoreItem {
    public String id = "";
    public TriState state = TriState.MAYBE;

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
        return this.state;
    }

    @Override
    public void setState(TriState state) {
        this.state = state;
    }
}
