/*
 * Holds a vendor object parsed from JSON, with each field defaulting to "" when absent.
 */
package com.zalnenia.payment.model;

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
}
