package com.zalnenia.data.store;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** One entity type of a store: the fields that key its elements, and the values a new element starts with. */
public class EntityDefinition {
    public final String type;
    public final List<String> keyFields;
    /**
     * Kept in memory, and kept across runs. The store keeps every list in memory for the life of the
     * process and asks the core for it again on the next start, so it reads neither flag.
     */
    public boolean cached;
    public boolean persisted;
    final JSONObject defaults = new JSONObject();

    public EntityDefinition(String type, List<String> keyFields) {
        this.type = type;
        this.keyFields = keyFields;
    }

    public void addDefault(String field, String value) {
        try {
            defaults.put(field, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The key of an element: its key fields' values, joined with "|". */
    String keyOf(JSONObject element) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < keyFields.size(); i++) {
            Object value = element.opt(keyFields.get(i));
            key.append(i > 0 ? "|" : "").append(value == null ? "" : value);
        }
        return key.toString();
    }
}
