/*
 * Holds a broadcast channel's fields as public values, identified by its uri. fromJson overlays
 * onto them whichever keys a JSON object carries. The existence state is never read from JSON and
 * changes only through setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A broadcast channel. subscribed and owned channels keep their avatars strongly cached.
 */
public class Channel extends StoreItem {
    public String uri = "";
    public String pin = "";
    public String name = "";
    public String title = "";
    public TriState state = TriState.MAYBE;
    public TriState hasAvatar = TriState.MAYBE;
    public String avatarUrl = "";
    public boolean subscribed = false;
    public boolean owned = false;
    public boolean deleted = false;
    public boolean allowsInvite = false;
    public boolean replyDisabled = false;
    public boolean requiresSubscription = false;
    public boolean chatsEnabled = false;
    public JSONObject previewOptions = new JSONObject();

    @Override
    public String getId() {
        return this.uri;
    }

    @Override
    public void fromJson(JSONObject object) {
        // Each field passes its current value as the fallback, so keys missing from the object
        // leave that field as it was, and a partial update changes only what it carries.
        this.uri = object.optString("uri", this.uri);
        this.pin = object.optString("pin", this.pin);
        this.name = object.optString("name", this.name);
        this.title = object.optString("title", this.title);
        // hasAvatar starts at MAYBE and is read through optTriState with its current value as
        // fallback, so it stays MAYBE until JSON reports it.
        this.hasAvatar = optTriState(object, "hasAvatar", this.hasAvatar);
        this.avatarUrl = object.optString("avatarUrl", this.avatarUrl);
        this.subscribed = object.optBoolean("subscribed", this.subscribed);
        this.owned = object.optBoolean("owned", this.owned);
        this.deleted = object.optBoolean("deleted", this.deleted);
        this.allowsInvite = object.optBoolean("allowsInvite", this.allowsInvite);
        this.replyDisabled = object.optBoolean("replyDisabled", this.replyDisabled);
        this.requiresSubscription = object.optBoolean("requiresSubscription", this.requiresSubscription);
        this.chatsEnabled = object.optBoolean("chatsEnabled", this.chatsEnabled);
        // previewOptions is passed through JsonUtils.orDefault with the object read from the input
        // and the current object as the default.
        this.previewOptions = JsonUtils.orDefault(object.optJSONObject("previewOptions"), this.previewOptions);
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
