package com.zalnenia.model;

import com.zalnenia.data.StoreItem;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * Who published an app ("appDetails", by app id); ownership is MAYBE until the record has arrived.
 */
public class AppDetails extends StoreItem {
    public String appId = "";
    public String developer = "";
    public TriState ownership = TriState.MAYBE;

    @Override
    public String getId() {
        return this.appId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.appId = object.optString("appId", this.appId);
        this.developer = object.optString("developer", this.developer);
    }

    @Override
    public TriState getState() {
        return this.ownership;
    }

    @Override
    public void setState(TriState state) {
        this.ownership = state;
    }
}
