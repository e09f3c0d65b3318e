/*
 * Holds a user's profile and relationship fields and fills them from the core's JSON. fromJson
 * overlays only the keys present, passing each field's current value as the fallback, so updates
 * can be partial. exists is never read from JSON and changes only through setState. getId returns
 * uri, the key the user list uses.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A messaging user, a contact or the local user, as the core's "user" list holds it (keyed by uri).
 * exists stays MAYBE until the user has arrived; a blank new Contact2() stands for no user.
 */
public class Contact2 extends StoreItem {
    public String uri = "";
    public TriState exists = TriState.MAYBE;
    public String displayName = "";
    public String avatarHash = "";
    /**
     * hasPhoto, isFriend, regIdState and contactListAccess start at MAYBE and are read through
     * optTriState, so each stays MAYBE until the JSON carries its key.
     */
    public TriState hasPhoto = TriState.MAYBE;
    public TriState isFriend = TriState.MAYBE;
    public boolean ownerVisible = false;
    public String countryCode = "";
    public boolean busy = false;
    public boolean flagged = false;
    public String status = "";
    public String statusMessage = "";
    /**
     * pins and friends start as empty mutable lists, not shared immutable ones.
     */
    public List<String> pins = new ArrayList<>();
    public long regId = 0L;
    public TriState regIdState = TriState.MAYBE;
    public TriState contactListAccess = TriState.MAYBE;
    public List<String> friends = new ArrayList<>();
    public String callAddress = "";
    public boolean showLocationTimezone = false;

    @Override
    public String getId() {
        return this.uri;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.uri = object.optString("uri", this.uri);
        this.displayName = object.optString("displayName", this.displayName);
        this.avatarHash = object.optString("avatarHash", this.avatarHash);
        this.hasPhoto = optTriState(object, "hasPhoto", this.hasPhoto);
        this.isFriend = optTriState(object, "isFriend", this.isFriend);
        this.ownerVisible = object.optBoolean("ownerVisible", this.ownerVisible);
        this.countryCode = object.optString("countryCode", this.countryCode);
        this.busy = object.optBoolean("busy", this.busy);
        this.flagged = object.optBoolean("flagged", this.flagged);
        this.status = object.optString("status", this.status);
        this.statusMessage = object.optString("statusMessage", this.statusMessage);
        // pins is given a fresh copy of its current list as the fallback, whereas friends below is
        // given its current list itself.
        this.pins = optStrings(object, "pins", new ArrayList<>(this.pins));
        this.regId = optLong(object, "regId", this.regId);
        this.regIdState = optTriState(object, "regIdState", this.regIdState);
        this.contactListAccess = optTriState(object, "contactListAccess", this.contactListAccess);
        this.friends = optStrings(object, "friends", this.friends);
        this.callAddress = object.optString("callAddress", this.callAddress);
        this.showLocationTimezone = object.optBoolean("showLocationTimezone", this.showLocationTimezone);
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
