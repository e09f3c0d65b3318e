/*
 * Holds one partner app keyed by id. fromJson overlays the fields present in the JSON, and when an
 * "icon" key exists it replaces icon with the Base64-decoded bytes. registered is the state
 * exchanged with StoreItem and is not set by fromJson.
 */
package com.zalnenia.data;

import android.util.Base64;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A registered third-party app (partner) with its icon; registered is MAYBE while the
 * registration runs. The icon arrives as Base64 text.
 */
public class PartnerApp extends StoreItem {
    public String id = "";
    public String iconPath = "";
    public TriState hasIcon = TriState.MAYBE;
    public TriState registered = TriState.MAYBE;
    public boolean requiresToken = false;
    public String callbackUri = "";
    /**
     * Starts as an empty array, so readers get zero bytes rather than null before any icon has
     * arrived.
     */
    public byte[] icon = new byte[0];

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.iconPath = object.optString("iconPath", this.iconPath);
        this.hasIcon = optTriState(object, "hasIcon", this.hasIcon);
        this.requiresToken = object.optBoolean("requiresToken", this.requiresToken);
        this.callbackUri = object.optString("callbackUri", this.callbackUri);
        // The icon is decoded only when the key exists, so an update without "icon" keeps the
        // earlier bytes; malformed Base64 makes Base64.decode throw IllegalArgumentException,
        // which this method does not catch.
        if (object.has("icon")) {
            this.icon = Base64.decode(object.optString("icon"), Base64.DEFAULT);
        }
    }

    @Override
    public TriState getState() {
        return this.registered;
    }

    @Override
    public void setState(TriState state) {
        this.registered = state;
    }
}
