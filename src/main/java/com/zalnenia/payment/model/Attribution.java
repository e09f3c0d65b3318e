/*
 * Holds an attribution object: a URL plus identifier types and names kept in two parallel lists.
 */
package com.zalnenia.payment.model;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the model representation of attribution object of Item object
 *
 */
public final class Attribution extends JsonModel {
    public String url;
    public ArrayList<String> identifierTypes;
    public ArrayList<String> identifierNames;

    /**
     * Both lists stay null until fromJson is called with a non-null object.
     */
    public Attribution() {
        identifierTypes = null;
        identifierNames = null;
    }

    public Attribution fromJson(JSONObject json) {
        if (json != null) {
            url = optString(json, "url", "");
            // Index i of both lists describes the same identifier; null array items add to neither
            // list, so the lists stay aligned.
            identifierTypes = new ArrayList<String>();
            identifierNames = new ArrayList<String>();
            JSONArray identifiers = json.optJSONArray("identifiers");
            if (identifiers != null) {
                for (int i = 0; i < identifiers.length(); i++) {
                    JSONObject identifier = identifiers.optJSONObject(i);
                    if (identifier != null) {
                        identifierTypes.add(optString(identifier, "type", ""));
                        identifierNames.add(optString(identifier, "name", ""));
                    }
                }
            }
        }
        // Returns this even when json is null, leaving every field unchanged.
        return this;
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, identifierTypes, identifierNames);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Attribution other = (Attribution) obj;
        return Objects.equals(url, other.url) && Objects.equals(identifierTypes, other.identifierTypes)
                && Objects.equals(identifierNames, other.identifierNames);
    }
}
