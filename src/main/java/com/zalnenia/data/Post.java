/*
 * Holds one channel post or comment keyed by id. fromJson overlays the fields present in the JSON
 * and keeps the rest, and visible is the existence state exchanged with StoreItem through getState
 * and setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * A channel post or comment fetched for a channel notification; visible is its existence.
 */
public class Post extends StoreItem {
    public String id = "";
    /**
     * Collections.emptyList() is immutable, so code must assign a new list to attachments rather
     * than add to this one.
     */
    public List<JSONObject> attachments = Collections.emptyList();
    public String senderUri = "";
    public String text = "";
    public boolean useChannelImage = false;
    public TriState visible = TriState.MAYBE;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.attachments = optObjects(object, "attachments", this.attachments);
        this.senderUri = object.optString("senderUri", this.senderUri);
        this.text = object.optString("text", this.text);
        // fromJson never sets visible; it stays MAYBE until setState or a direct assignment
        // changes it.
        this.useChannelImage = object.optBoolean("useChannelImage", this.useChannelImage);
    }

    @Override
    public TriState getState() {
        return this.visible;
    }

    @Override
    public void setState(TriState state) {
        this.visible = state;
    }
}
