/*
 * The fields common to every store entry: id, name and publish time (the text of a number of ms).
 */
package com.zalnenia.payment.model;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Parsing with optString and a fallback of "" means a subclass can expect id, name and publishTime
 * to hold strings after parseJson.
 */
public abstract class StoreEntry extends JsonModel {
    public String id;
    public String name;
    public String publishTime;

    /**
     * Returns this so a subclass can chain its own parsing after these three fields.
     */
    public StoreEntry parseJson(JSONObject json) {
        this.id = optString(json, "id", "");
        this.name = optString(json, "name", "");
        this.publishTime = optString(json, "publishTime", "");
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal entries share a hash code;
        // subclass fields are left out of both.
        return Objects.hash(id, name, publishTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof keeps entries of two different subclasses unequal even
        // when all three fields match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StoreEntry other = (StoreEntry) obj;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name)
                && Objects.equals(publishTime, other.publishTime);
    }
}
