/*
 * Holds a vendor object parsed from JSON, with each field defaulting to "" when absent.
 */
package com.zalnenia.payment.model;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Represents the model representation of vendor object
 *
 */
public final class Vendor extends JsonModel {
    public String name;
    public String websiteUrl;
    public String bbmChannelPin;
    public String imageUrl;
    public String description;

    public Vendor() {
    }

    public Vendor fromJson(JSONObject json) {
        // Null json, as passed by StoreItem when "vendor" is missing, leaves all fields null.
        if (json != null) {
            this.name = optString(json, "name", "");
            this.websiteUrl = optString(json, "websiteUrl", "");
            this.bbmChannelPin = optString(json, "bbmChannelPin", "");
            this.imageUrl = optString(json, "imageUrl", "");
            this.description = optString(json, "description", "");
        }
        return this;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, websiteUrl, bbmChannelPin, imageUrl, description);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Vendor other = (Vendor) obj;
        return Objects.equals(name, other.name) && Objects.equals(websiteUrl, other.websiteUrl)
                && Objects.equals(bbmChannelPin, other.bbmChannelPin) && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(description, other.description);
    }
}
