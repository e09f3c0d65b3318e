package com.zalnenia.util;

import com.zalnenia.data.StoreItem;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a "global" list, by name: json is the whole entry {"name", "value"}, state says
 * whether it exists (YES), is absent (NO) or is still loading (MAYBE).
 */
public class FeatureFlag extends StoreItem {
    public String name = "";
    public JSONObject json = new JSONObject();
    public TriState state = TriState.MAYBE;

    @Override
    public String getId() {
        return this.name;
    }

    /** The entry's value when it is an object (e.g. setupState's {"state": ...}), else an empty one. */
    public JSONObject getJson() {
        JSONObject value = this.json.optJSONObject("value");
        return value != null ? value : new JSONObject();
    }

    @Override
    public void fromJson(JSONObject object) {
        this.name = object.optString("name", this.name);
        try {
            JSONObject entry = new JSONObject(this.json.toString());
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                entry.put(key, object.get(key));
            }
            this.json = entry;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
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
