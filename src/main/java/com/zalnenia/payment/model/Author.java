/*
 * Holds an item's author, parsed from JSON, with each field defaulting to "".
 */
package com.zalnenia.payment.model;

import org.json.JSONObject;

/**
 * Represents the model representation of author object of Item object
 *
 */
public final class Author extends JsonModel {
    public String name;
    public String website;
    public String bbmChannel;
    public String imagePath;
    public String bio;

    public Author() {
    }

    /**
     * There is no null check here, so json must not be null.
     */
    public Author fromJson(JSONObject json) {
        this.name = optString(json, "name", "");
        this.website = optString(json, "website", "");
        this.bbmChannel = optString(json, "bbmChannel", "");
        this.imagePath = optString(json, "imagePath", "");
        this.bio = optString(json, "bio", "");
        return this;
    }
}
