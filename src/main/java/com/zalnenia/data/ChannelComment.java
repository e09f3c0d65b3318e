/*
 * Holds one comment on a channel post, keyed by its commentId. It fills its fields from the JSON
 * keys of the same names and keeps the current values for absent keys. Its existence state is kept
 * apart from the JSON and set through setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * One comment of a channel post; commentId is a space-separated path (more than two parts:
 * a reply).
 */
public class ChannelComment extends StoreItem {
    public String commentId = "";
    public String userUri = "";
    public String userName = "";
    public String text = "";
    public String timestamp = "";
    public List<JSONObject> avatarData = Collections.emptyList();
    public boolean blocked = false;
    public boolean isOwnerComment = false;
    public boolean reportedBy = false;
    public long reportCount = 0L;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        // The id is the whole space-separated path, so a reply, having more parts, gets an id of
        // its own, distinct from its parent's.
        return this.commentId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.commentId = object.optString("commentId", this.commentId);
        this.userUri = object.optString("userUri", this.userUri);
        this.userName = object.optString("userName", this.userName);
        this.text = object.optString("text", this.text);
        this.timestamp = object.optString("timestamp", this.timestamp);
        // avatarData starts as an immutable empty list and is read through optObjects with the
        // current list as fallback.
        this.avatarData = optObjects(object, "avatarData", this.avatarData);
        this.blocked = object.optBoolean("blocked", this.blocked);
        this.isOwnerComment = object.optBoolean("isOwnerComment", this.isOwnerComment);
        this.reportedBy = object.optBoolean("reportedBy", this.reportedBy);
        // reportCount is read as a number, while reportedBy is only a flag from its own key.
        this.reportCount = optLong(object, "reportCount", this.reportCount);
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
