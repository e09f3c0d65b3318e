package com.zalnenia.data.index;

import com.zalnenia.observable.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Observable index: the values of the current keys, in key order. It is computed again when the
 * keys or one of the values read change, and pending while one of them is pending.
 */
public abstract class ContactIndex<K, V> extends Listener<List<V>> {

    protected abstract List<K> keys();

    protected abstract V lookup(K key);

    @Override
    protected List<V> compute() {
        List<V> values = new ArrayList<>();
        List<K> keys = keys();
        if (keys != null) {
            for (K key : keys) {
                values.add(lookup(key));
            }
        }
        return values;
    }

    public Iterable<V> getValues() {
        return get();
    }
}
