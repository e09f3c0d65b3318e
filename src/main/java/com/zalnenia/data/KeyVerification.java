/*
 * Holds one contact's key-exchange record, keyed by contactId. fromJson overlays only the keys
 * present in the JSON, so absent keys keep their current values. status, not state, is the value
 * that getState and setState exchange with StoreItem, and the copy constructor duplicates every
 * field including it.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The state of a key exchange (passphrase verification) with a contact; status is its
 * existence, state its progress.
 */
public class KeyVerification extends StoreItem {
    public String contactId = "";
    public long timestamp = 0L;
    public KeyVerificationState state = KeyVerificationState.Unspecified;
    /**
     * fromJson never reads status, so it starts as MAYBE and changes only through setState or
     * direct assignment.
     */
    public TriState status = TriState.MAYBE;
    public boolean isRemote = false;
    public String passphrase = "";
    public boolean awaitingPassphrase = false;
    public long attemptCount = 0L;
    public long maxAttempts = 0L;

    @Override
    public String getId() {
        return this.contactId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.contactId = object.optString("contactId", this.contactId);
        this.timestamp = optLong(object, "timestamp", this.timestamp);
        // An absent "state" key falls back to the current constant's name, so the value is kept;
        // text that matches no constant becomes Unspecified.
        this.state = KeyVerificationState.fromString(object.optString("state", this.state.toString()));
        this.isRemote = object.optBoolean("isRemote", this.isRemote);
        this.passphrase = object.optString("passphrase", this.passphrase);
        this.awaitingPassphrase = object.optBoolean("awaitingPassphrase", this.awaitingPassphrase);
        this.attemptCount = optLong(object, "attemptCount", this.attemptCount);
        this.maxAttempts = optLong(object, "maxAttempts", this.maxAttempts);
    }

    @Override
    public TriState getState() {
        return this.status;
    }

    @Override
    public void setState(TriState state) {
        this.status = state;
    }

    public KeyVerification() {
    }

    /**
     * Field-by-field copy; the strings and enum constants it shares are immutable, so a later
     * change to either object does not show in the other.
     */
    public KeyVerification(KeyVerification original) {
        this.contactId = original.contactId;
        this.timestamp = original.timestamp;
        this.state = original.state;
        this.status = original.status;
        this.isRemote = original.isRemote;
        this.passphrase = original.passphrase;
        this.awaitingPassphrase = original.awaitingPassphrase;
        this.attemptCount = original.attemptCount;
        this.maxAttempts = original.maxAttempts;
    }
}
