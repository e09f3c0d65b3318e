package com.zalnenia.iceberg;

import com.zalnenia.data.StoreItem;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A phone-book contact as the core matched it ("icebergContact" list, keyed by id): a user's uri
 * and PIN when the phone number or address belongs to one, else empty.
 */
public class IcebergContact extends StoreItem {
    public String id = "";
    public String name = "";
    public String phone = "";
    public String email = "";
    public String uri = "";
    public String pin = "";
    /** The phone contact's photo (a content URI), "" when it has none. */
    public String avatarUri = "";
    public TriState exists = TriState.MAYBE;

    public boolean hasPin() {
        return !this.pin.isEmpty();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.name = object.optString("name", this.name);
        this.phone = object.optString("phone", this.phone);
        this.email = object.optString("email", this.email);
        this.uri = object.optString("uri", this.uri);
        this.pin = object.optString("pin", this.pin);
        this.avatarUri = object.optString("avatarUri", this.avatarUri);
    }

    @Override
    public TriState getState() {
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
