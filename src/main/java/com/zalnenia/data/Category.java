/*
 * Holds one contact category, keyed by its numeric id. fromJson keeps any field whose key is
 * missing.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A contact category (a section of the contacts tab), list "category".
 */
public class Category extends StoreItem {
    public long id = 0L;
    public String name = "";
    public boolean deletable = false;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        // The store looks categories up by this text; for example id 42 gives "42", which matches
        // getCategory("42").
        return String.valueOf(this.id);
    }

    @Override
    public void fromJson(JSONObject object) {
        // A missing "id" keeps the current id; it is 0 until one arrives.
        this.id = optLong(object, "id", this.id);
        this.name = object.optString("name", this.name);
        this.deletable = object.optBoolean("deletable", this.deletable);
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
