/*
 * Holds one contact invitation keyed by contactId. fromJson overlays the fields present in the
 * JSON, and exists is the existence state exchanged with StoreItem through getState and setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A contact invitation sent or received ("pendingContact", keyed by the contact id) and its status.
 */
public class PendingInvite extends StoreItem {
    public String contactId = "";
    public PendingInviteStatus status = PendingInviteStatus.Unspecified;
    public String inviteId = "";
    public boolean isOutgoing = false;
    public TriState exists = TriState.MAYBE;

    @Override
    public String getId() {
        return this.contactId;
    }

    @Override
    public void fromJson(JSONObject object) {
        // The id arrives under the JSON key "id" but is stored in contactId, which getId returns
        // as the key.
        this.contactId = object.optString("id", this.contactId);
        // An absent "status" keeps the current constant; text that matches no constant becomes
        // Unspecified.
        this.status = PendingInviteStatus.fromString(object.optString("status", this.status.toString()));
        this.inviteId = object.optString("inviteId", this.inviteId);
        this.isOutgoing = object.optBoolean("isOutgoing", this.isOutgoing);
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
