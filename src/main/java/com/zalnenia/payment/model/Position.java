/*
 * Placement positions looked up by their string key, with OTHER as the fallback for any
 * unrecognised key.
 */
package com.zalnenia.payment.model;

import java.util.Hashtable;

/**
 * Placement positions, looked up by their key.
 */
public enum Position {
    OUTER_LEFT("OUTER_LEFT"),

    INNER_LEFT("INNER_LEFT"),

    MIDDLE("MIDDLE"),

    INNER_RIGHT("INNER_RIGHT"),

    OUTER_RIGHT("OUTER_RIGHT"),

    /*Fallback for any unknown key*/
    OTHER("");

    public final String key;

    /**
     * Filled in the static block once all constants exist; each key maps to its constant.
     */
    private static final Hashtable<String, Position> positionsByKey = new Hashtable<String, Position>();
    static {
        for (Position position : Position.values()) {
            positionsByKey.put(position.key, position);
        }
    }

    Position(String key) {
        this.key = key;
    }

    /**
     * The key must not be null, because Hashtable rejects null keys; any unknown key returns
     * OTHER.
     */
    public static Position fromKey(String key) {
        Position position = positionsByKey.get(key);
        return (position == null ? OTHER : position);
    }
}
