/*
 * Stores one shared location keyed by id. fromJson overlays the text fields present in the JSON
 * and leaves the rest unchanged, while valid carries the existence state that StoreItem reads and
 * writes through getState and setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A shared location: coordinates as text and address parts.
 */
public class LocationInfo extends StoreItem {
    public String id = "";
    public TriState valid = TriState.MAYBE;
    /**
     * Coordinates and accuracy are kept as the strings received, not parsed to numbers; "" means
     * no value has arrived.
     */
    public String latitude = "";
    public String longitude = "";
    public String accuracy = "";
    public String placeName = "";
    public String street = "";
    public String region = "";
    public String postalCode = "";
    public String country = "";
    public String cacheKey = "";

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        // fromJson never touches valid; it changes only through setState or direct assignment.
        this.id = object.optString("id", this.id);
        this.latitude = object.optString("latitude", this.latitude);
        this.longitude = object.optString("longitude", this.longitude);
        this.accuracy = object.optString("accuracy", this.accuracy);
        this.placeName = object.optString("placeName", this.placeName);
        this.street = object.optString("street", this.street);
        this.region = object.optString("region", this.region);
        this.postalCode = object.optString("postalCode", this.postalCode);
        this.country = object.optString("country", this.country);
        this.cacheKey = object.optString("cacheKey", this.cacheKey);
    }

    @Override
    public TriState getState() {
        return this.valid;
    }

    @Override
    public void setState(TriState state) {
        this.valid = state;
    }
}
