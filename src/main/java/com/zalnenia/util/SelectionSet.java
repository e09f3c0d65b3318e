package com.zalnenia.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The view holders currently bound; recycled holders that are collected drop out on their own.
 */
public class SelectionSet<T> {
    public final Map<T, Boolean> items = new WeakHashMap<>();

    public void add(T item) {
        items.put(item, Boolean.TRUE);
    }

    public void remove(T item) {
        items.remove(item);
    }
}
