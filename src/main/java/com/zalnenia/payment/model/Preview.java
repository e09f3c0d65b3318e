/*
 * Holds a preview of an item: id, URL, image URL and a duration.
 */
package com.zalnenia.payment.model;

import org.json.JSONObject;

/**
 * Represents the model representation of preview object of Item object
 *
 */
public final class Preview extends JsonModel {
    public String id;
    public String url;
    public String imageUrl;
    public int duration;

    public Preview() {
    }

    /**
     * json must not be null; strings default to "".
     */
    public Preview fromJson(JSONObject json) {
        this.id = optString(json, "id", "");
        this.url = optString(json, "url", "");
        this.imageUrl = optString(json, "imageUrl", "");
        // A missing or non-numeric duration becomes 0.
        this.duration = json.optInt("duration", 0);
        return this;
    }
}
