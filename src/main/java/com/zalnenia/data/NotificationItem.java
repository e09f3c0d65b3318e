/*
 * Holds one channel notification keyed by key. fromJson overlays type, count, data and commentId
 * when they are present and keeps the current values otherwise. exists is the existence state
 * exchanged with StoreItem through getState and setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A channel notification (favourite post, comment on a post or a comment).
 */
public class NotificationItem extends StoreItem {
    public String key = "";
    public NotificationType type = NotificationType.Unspecified;
    public long count = 0L;
    public JSONObject data = new JSONObject();
    public String commentId = "";
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.key;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.key = object.optString("key", this.key);
        // An absent "type" keeps the current constant; text that matches no constant becomes
        // Unspecified.
        this.type = NotificationType.fromString(object.optString("type", this.type.toString()));
        this.count = optLong(object, "count", this.count);
        this.data = JsonUtils.orDefault(object.optJSONObject("data"), this.data);
        this.commentId = object.optString("commentId", this.commentId);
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
