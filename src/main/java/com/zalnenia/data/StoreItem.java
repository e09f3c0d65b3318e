/*
 * Base of list entities that gives them a reflective copy, equals and hashCode over their public,
 * non-static, non-final fields, plus static helpers that read JSON values into fields. Subclasses
 * declare public fields with defaults and write fromJson with the opt helpers, which keep the
 * current value when a key is absent. copy builds a new instance through the no-argument
 * constructor and copies field references, so lists and JSON objects are shared between original
 * and copy. equals and hashCode walk the same field list.
 */
package com.zalnenia.data;

import com.zalnenia.data.store.ListItem;
import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the core's list entities (the pattern of com.zalnenia.ads.Ad): public fields with
 * non-null defaults, filled by fromJson from the keys a JSON object has. copy (shallow, as Ad's),
 * equals and hashCode go over every public instance field; JSON objects compare by content.
 */
public abstract class StoreItem implements ListItem {

    @Override
    public ListItem copy() {
        try {
            // Each subclass needs a reachable no-argument constructor; a reflective failure is
            // rethrown as IllegalStateException.
            StoreItem copy = getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields()) {
                field.set(copy, field.get(this));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so instances of different subclasses never compare
        // equal even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        try {
            for (Field field : fields()) {
                Object a = field.get(this);
                Object b = field.get(o);
                // JSON objects go through equalJson because JSONObject does not override equals;
                // other values, arrays included, use deepEquals.
                boolean same = a instanceof JSONObject && b instanceof JSONObject
                        ? JsonUtils.equalJson((JSONObject) a, (JSONObject) b)
                        : Objects.deepEquals(a, b);
                if (!same) return false;
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        try {
            for (Field field : fields()) {
                Object value = field.get(this);
                // Field hashes are folded with 31 as in List.hashCode; wrapping the value in a
                // one-element array lets deepHashCode handle null and array values.
                int hash = value instanceof JSONObject ? JsonUtils.hashOf((JSONObject) value)
                        : Arrays.deepHashCode(new Object[] {value});
                result = 31 * result + hash;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * getFields returns public fields, inherited ones included, in no specified order; static and
     * final fields are left out, so constants are neither copied nor compared.
     */
    private List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    /** Times and counts arrive as strings: "" gives 0, a missing key keeps the current value. */
    protected static long optLong(JSONObject object, String key, long current) {
        // For example, {"id":"42"} gives 42, {"id":""} gives 0, and no "id" key keeps current;
        // non-numeric text throws NumberFormatException.
        if (!object.has(key)) return current;
        String text = object.optString(key, "");
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    /** true/false, or the constant's name ("YES", "no", "Maybe"). */
    protected static TriState optTriState(JSONObject object, String key, TriState current) {
        Object value = object.opt(key);
        // A JSON boolean maps to YES or NO. Any other value is matched to a constant name ignoring
        // case, and a missing key (which String.valueOf turns into "null") or unknown text keeps
        // current.
        if (value instanceof Boolean) return (Boolean) value ? TriState.YES : TriState.NO;
        for (TriState state : TriState.values()) {
            if (state.name().equalsIgnoreCase(String.valueOf(value))) return state;
        }
        return current;
    }

    protected static List<String> optStrings(JSONObject object, String key, List<String> current) {
        JSONArray array = object.optJSONArray(key);
        // When the key is present but its value is not an array, the result is an empty list, not
        // current.
        if (!object.has(key)) return current;
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    protected static List<JSONObject> optObjects(JSONObject object, String key, List<JSONObject> current) {
        JSONArray array = object.optJSONArray(key);
        if (!object.has(key)) return current;
        List<JSONObject> list = new ArrayList<>();
        // optJSONObject gives null for an element that is not an object, so the list can hold
        // nulls.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
