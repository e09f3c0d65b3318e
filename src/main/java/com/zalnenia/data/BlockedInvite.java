/*
 * Holds one blocked-item entry, keyed by the three fields that the store's schema names for
 * "userBlockedItem". fromJson updates only the keys that are present.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A "don't show me X from this user" entry of the "userBlockedItem" list.
 */
public class BlockedInvite extends StoreItem {
    public String userUri = "";
    public InviteType type = InviteType.Unspecified;
    public String typeUri = "";
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        // The key joins the three fields with "|"; for example userUri "a" and typeUri "b" give
        // "a|" + the type's text + "|b".
        return this.userUri + "|" + this.type + "|" + this.typeUri;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.userUri = object.optString("userUri", this.userUri);
        // A missing "type" falls back to the current type's own text, which is then read back.
        this.type = InviteType.fromString(object.optString("type", this.type.toString()));
        this.typeUri = object.optString("typeUri", this.typeUri);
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
