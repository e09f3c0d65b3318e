package com.zalnenia.data.store;

/** Names the list (entity type) a query or table is about. */
public class EntityQuery {
    public final String type;

    public EntityQuery(String type) {
        this.type = type;
    }
}
