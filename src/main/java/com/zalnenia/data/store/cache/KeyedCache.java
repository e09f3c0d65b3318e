package com.zalnenia.data.store.cache;

import com.zalnenia.data.store.ListItem;

/** A Cache read element by element: {@link #get(String)} is the entity itself (the read is recorded). */
public class KeyedCache<T extends ListItem> {
    private final Cache<T> cache;

    public KeyedCache(Cache<T> cache) {
        this.cache = cache;
    }

    public T get(String key) {
        return cache.get(key).get();
    }
}
