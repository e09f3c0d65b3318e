/*
 * Holds one channel post as read from JSON: text fields, attachment objects, text counts, and
 * flags for whether the user hyped or read it. fromJson overlays the keys present and keeps the
 * rest. Existence is tracked apart from the JSON through getState and setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * One channel post shown in the updates feed; times and counts arrive as text.
 */
public class ChannelPost extends StoreItem {
    public String postId = "";
    public String channelUri = "";
    public String title = "";
    public String body = "";
    public List<JSONObject> attachments = Collections.emptyList();
    public String timestamp = "";
    public String lastUpdated = "";
    /**
     * hypeCount and commentCount are kept as strings exactly as they arrive, so any arithmetic or
     * numeric sorting on them needs parsing first.
     */
    public String hypeCount = "";
    public String commentCount = "";
    public boolean hyped = false;
    public boolean read = false;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.postId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.postId = object.optString("postId", this.postId);
        this.channelUri = object.optString("channelUri", this.channelUri);
        this.title = object.optString("title", this.title);
        this.body = object.optString("body", this.body);
        // attachments is read through optObjects with the current list as fallback, so an update
        // that lacks the key keeps the post's attachments.
        this.attachments = optObjects(object, "attachments", this.attachments);
        this.timestamp = object.optString("timestamp", this.timestamp);
        this.lastUpdated = object.optString("lastUpdated", this.lastUpdated);
        this.hypeCount = object.optString("hypeCount", this.hypeCount);
        this.commentCount = object.optString("commentCount", this.commentCount);
        this.hyped = object.optBoolean("hyped", this.hyped);
        this.read = object.optBoolean("read", this.read);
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
