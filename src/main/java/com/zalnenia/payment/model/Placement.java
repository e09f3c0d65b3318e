/*
 * Holds one placement rule: a URL and a Position.
 */
package com.zalnenia.payment.model;

import org.json.JSONObject;

/**
 * Object that represents a placement rule.
 */
public final class Placement extends JsonModel {
    String url;
    Position position;

    public Placement() {
    }

    public Placement fromJson(JSONObject json) {
        this.url = optString(json, "url", "");
        // A missing or unrecognised position maps to Position.OTHER.
        this.position = Position.fromKey(optString(json, "position", ""));
        return this;
    }
}
