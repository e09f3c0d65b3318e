package com.zalnenia.data.store.cache;

import com.zalnenia.data.store.ListItem;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The elements of one list, as entities of one class, keyed as the store keys them. An element read
 * before it has arrived is a placeholder whose state is MAYBE, or NO once the whole list has arrived
 * without it; a read asks the core for the list the first time. Each change of an element builds a
 * new entity, so the old and the new one can be compared.
 */
public class Cache<T extends ListItem> {

    /** The rows of one list as the store keeps them. */
    public interface Rows {
        /** The element's JSON, or null while it is not there. */
        JSONObject get(String key);

        /** The JSON of a placeholder: the key's fields and the defaults. */
        JSONObject placeholder(String key);

        Collection<String> keys();

        /** True once the whole list has arrived. */
        boolean arrived();

        /** Asks the core for the whole list, once. */
        void request();
    }

    private final Rows rows;
    private final Class<T> type;
    private final Map<String, Entry> entries = new HashMap<>();
    /** Every element of the list, pending until the list has arrived. */
    public final Result<T> all;

    public Cache(Rows rows, Class<T> type) {
        this.rows = rows;
        this.type = type;
        this.all = new AllElements();
        all.setPending(!rows.arrived());
    }

    /** The element of this key, as an observable value. */
    public DataSource<T> get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        }
        return entry;
    }

    /** The element of this key came, changed or went. */
    public void changed(String key) {
        Entry entry = entries.get(key);
        if (entry != null) {
            entry.changed();
        }
        all.invalidate();
    }

    /** The whole list has arrived. */
    public void arrived() {
        for (Entry entry : entries.values()) {
            entry.changed();
        }
        all.setPending(false);
    }

    private T build(String key) {
        T item;
        try {
            item = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
        JSONObject row = rows.get(key);
        item.fromJson(row != null ? row : rows.placeholder(key));
        item.setState(row != null ? TriState.YES : rows.arrived() ? TriState.NO : TriState.MAYBE);
        return item;
    }

    private final class Entry extends DataSource<T> {
        private final String key;
        private T value;

        Entry(String key) {
            this.key = key;
        }

        @Override
        public T get() {
            track();
            rows.request();
            return value();
        }

        @Override
        public boolean isPending() {
            track();
            rows.request();
            return rows.get(key) == null && !rows.arrived();
        }

        T value() {
            if (value == null) {
                value = build(key);
            }
            return value;
        }

        void changed() {
            value = null;
            notifyChanged();
        }
    }

    private final class AllElements extends Result<T> {
        @Override
        protected List<T> compute() {
            rows.request();
            List<T> elements = new ArrayList<>();
            for (String key : rows.keys()) {
                elements.add(((Entry) Cache.this.get(key)).value());
            }
            return elements;
        }
    }
}
