/*
 * Holds one contact-update feed entry read from JSON, with an existence state that only setState
 * changes.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * An entry of the contact-update feed (display name, personal message, avatar, now playing).
 */
public class Contact extends StoreItem {
    public String id = "";
    public String userUri = "";
    public ContactFeedType type = ContactFeedType.Unspecified;
    public String text = "";
    public long timestamp = 0L;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.userUri = object.optString("userUri", this.userUri);
        // The current type's name is the fallback, so a missing key keeps the type. fromString
        // ignores case and maps unknown text to Unspecified: "avatar" gives Avatar, but "banner"
        // gives Unspecified.
        this.type = ContactFeedType.fromString(object.optString("type", this.type.toString()));
        this.text = object.optString("text", this.text);
        this.timestamp = optLong(object, "timestamp", this.timestamp);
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
