package com.zalnenia.data.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The entity types a Repository stores; a type not added is keyed by "id". */
public class Schema {
    private final Map<String, EntityDefinition> definitions = new HashMap<>();

    public void add(EntityDefinition definition) {
        definitions.put(definition.type, definition);
    }

    EntityDefinition get(String type) {
        EntityDefinition definition = definitions.get(type);
        return definition != null ? definition : new EntityDefinition(type, Collections.singletonList("id"));
    }
}
