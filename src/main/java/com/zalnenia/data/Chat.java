/*
 * Holds one conversation's state as public fields filled from the core's JSON. fromJson keeps each
 * field's current value when its key is absent, so repeated partial updates build up on one
 * object. loadState is never set from the JSON; it changes only through setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * One conversation of the core's "conversation" list; its messages are keyed
 * "lastPathSegment(uri)|messageId" (BbmdsModel.buildCacheKey). loadState is MAYBE until it arrives.
 */
public class Chat extends StoreItem {
    public String uri = "";
    public String id = "";
    /**
     * participants starts as an immutable empty list, so it must be replaced rather than added to
     * until the JSON supplies one.
     */
    public List<String> participants = Collections.emptyList();
    public boolean isMultiChat = false;
    public boolean isChannel = false;
    public boolean hasChannel = false;
    public String channelId = "";
    public long lastMessageId = 0L;
    public long timestamp = 0L;
    public long start = 0L;
    public long end = 0L;
    public String ownerId = "";
    public boolean showNames = false;
    public JSONObject data = new JSONObject();
    public boolean settings = false;
    public boolean protectedChat = false;
    public boolean isBlocked = false;
    public boolean hasEntryAvatar = false;
    public boolean entryAvatarSuppressed = false;
    public TriState loadState = TriState.MAYBE;

    @Override
    public String getId() {
        return this.uri;
    }

    @Override
    public void fromJson(JSONObject object) {
        // The JSON key differs from the field name: "conversationUri" fills uri, which getId
        // returns, while "id" fills the separate id field.
        this.uri = object.optString("conversationUri", this.uri);
        this.id = object.optString("id", this.id);
        this.participants = optStrings(object, "participants", this.participants);
        this.isMultiChat = object.optBoolean("isMultiChat", this.isMultiChat);
        this.isChannel = object.optBoolean("isChannel", this.isChannel);
        this.hasChannel = object.optBoolean("hasChannel", this.hasChannel);
        this.channelId = object.optString("channelId", this.channelId);
        this.lastMessageId = optLong(object, "lastMessageId", this.lastMessageId);
        // timestamp is a number read through optLong, and it is what ChatListLoader sorts on,
        // newest first.
        this.timestamp = optLong(object, "timestamp", this.timestamp);
        this.start = optLong(object, "start", this.start);
        this.end = optLong(object, "end", this.end);
        this.ownerId = object.optString("ownerId", this.ownerId);
        this.showNames = object.optBoolean("showNames", this.showNames);
        // data is passed through JsonUtils.orDefault with the input's object for "data" and the
        // current object as the default.
        this.data = JsonUtils.orDefault(object.optJSONObject("data"), this.data);
        this.settings = object.optBoolean("settings", this.settings);
        this.protectedChat = object.optBoolean("protectedChat", this.protectedChat);
        this.isBlocked = object.optBoolean("isBlocked", this.isBlocked);
        this.hasEntryAvatar = object.optBoolean("hasEntryAvatar", this.hasEntryAvatar);
        this.entryAvatarSuppressed = object.optBoolean("entryAvatarSuppressed", this.entryAvatarSuppressed);
    }

    @Override
    public TriState getState() {
        return this.loadState;
    }

    @Override
    public void setState(TriState state) {
        this.loadState = state;
    }
}
