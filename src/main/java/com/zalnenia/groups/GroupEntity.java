package com.zalnenia.groups;

import com.zalnenia.data.store.ListItem;
import com.zalnenia.util.TriState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An element of one of the groups service's lists. Its public fields are read from the element's
 * JSON under their own names (or under {@link #keyOf}); a partial object updates only the keys it
 * has. Times arrive as numbers or strings and are kept as long. {@link #exists} is MAYBE until the
 * element has arrived and NO when it is known not to exist.
 */
public abstract class GroupEntity implements ListItem, Cloneable {
    public TriState exists = TriState.MAYBE;

    /** The JSON key of a field, when the service names it otherwise. */
    protected String keyOf(String field) {
        return field;
    }

    private List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() != TriState.class) {
                fields.add(field);
            }
        }
        return fields;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fromJson(JSONObject object) {
        for (Field field : fields()) {
            String key = keyOf(field.getName());
            if (!object.has(key)) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    field.set(this, object.optString(key, (String) field.get(this)));
                } else if (type == long.class) {
                    String text = object.optString(key, "");
                    field.setLong(this, text.isEmpty() ? 0L : Long.parseLong(text));
                } else if (type == boolean.class) {
                    field.setBoolean(this, object.optBoolean(key, field.getBoolean(this)));
                } else if (type == List.class) {
                    List<String> list = new ArrayList<>();
                    JSONArray array = object.optJSONArray(key);
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                    field.set(this, list);
                } else if (type.isEnum()) {
                    for (Object constant : type.getEnumConstants()) {
                        if (((Enum) constant).name().equals(object.optString(key))) {
                            field.set(this, constant);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public ListItem copy() {
        try {
            return (ListItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public TriState getState() {
        return exists;
    }

    @Override
    public void setState(TriState state) {
        exists = state;
    }

    private Object[] values() {
        List<Field> fields = fields();
        Object[] values = new Object[fields.size() + 1];
        try {
            for (int i = 0; i < fields.size(); i++) {
                values[i] = fields.get(i).get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        values[fields.size()] = exists;
        return values;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Arrays.equals(values(), ((GroupEntity) other).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
