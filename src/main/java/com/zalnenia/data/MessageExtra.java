package com.zalnenia.data;

import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * Extra content attached to a message (shared URL, location, channel post, profile change,
 * partner app content), read by Message2.extraId.
 */
public class MessageExtra extends StoreItem {
    public String id = "";
    public JSONObject data = new JSONObject();
    public TriState exists = TriState.MAYBE;
    public ContentKind kind = ContentKind.Unspecified;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.data = JsonUtils.orDefault(object.optJSONObject("data"), this.data);
        this.kind = ContentKind.fromString(object.optString("kind", this.kind.toString()));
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
