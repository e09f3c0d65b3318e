package com.zalnenia.groups;

import com.zalnenia.data.StoreItem;
import com.zalnenia.util.TriState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An element of one of the groups service's lists. Its public fields are read from the element's
 * JSON under their own names (or under {@link #keyOf}); a partial object updates only the keys it
 * has. Times arrive as numbers or strings and are kept as long. {@link #exists} is MAYBE until the
 * element has arrived and NO when it is known not to exist. Copy, equals and hashCode are
 * {@link StoreItem}'s, over every public field.
 */
public abstract class GroupEntity extends StoreItem {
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
                    field.setLong(this, optLong(object, key, field.getLong(this)));
                } else if (type == boolean.class) {
                    field.setBoolean(this, object.optBoolean(key, field.getBoolean(this)));
                } else if (type == List.class) {
                    field.set(this, optStrings(object, key, (List<String>) field.get(this)));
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
    public TriState getState() {
        return exists;
    }

    @Override
    public void setState(TriState state) {
        exists = state;
    }
}
