package com.zalnenia.model;

import com.zalnenia.data.StoreItem;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * An app in the user's store list ("app"); hidden apps add nothing to the updates feed.
 */
public class AppEntry extends StoreItem {
    public String appId = "";
    public boolean hidden = false;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.appId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.appId = object.optString("appId", this.appId);
        this.hidden = object.optBoolean("hidden", this.hidden);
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
