/*
 * Compares and hashes org.json objects by content. Each object is first rendered as text in which
 * the keys of every nested object are sorted. Objects that differ only in key order therefore give
 * the same string, and that string is what gets hashed or compared.
 */
package com.zalnenia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Null-safe JSON helpers; equality and hash go by content, whatever the order of the keys. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject orDefault(JSONObject value, JSONObject fallback) {
        return value != null ? value : fallback;
    }

    public static int hashOf(JSONObject object) {
        // Hashing the canonical text keeps this consistent with equalJson: objects that are equal
        // there get the same hash.
        return canonical(object).hashCode();
    }

    public static boolean equalJson(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            // True only when both are null; a null and an object are never equal.
            return a == b;
        }
        return canonical(a).equals(canonical(b));
    }

    /** The object's text with the keys of every nested object sorted. */
    private static String canonical(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // Example: {"b":1,"a":[2]} renders as {"a":[2,],"b":1,}. Each element gets a trailing
            // comma, which is harmless because both sides are rendered the same way.
            Collections.sort(keys);
            StringBuilder text = new StringBuilder("{");
            for (String key : keys) {
                text.append(JSONObject.quote(key)).append(':').append(canonical(object.opt(key))).append(',');
            }
            return text.append('}').toString();
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < array.length(); i++) {
                text.append(canonical(array.opt(i))).append(',');
            }
            return text.append(']').toString();
        }
        // Strings are quoted, so the string "1" and the number 1 render differently; other leaves
        // go through String.valueOf.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }
}
