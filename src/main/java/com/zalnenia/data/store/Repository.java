/*
 * Messages from the client's dispatcher reach apply through the listener registered in the
 * constructor. apply keeps one Table per list name, with rows keyed by the definition's key
 * fields, and tells each Cache of that table which key changed or that the whole list arrived.
 * Caches read rows through the Table's Cache.Rows methods and get a placeholder built from the
 * defaults and the key's parts for keys not yet present. Table.request sends requestListAll at
 * most once until a reset clears its flag; a reset keeps the rows and the arrived flag.
 */
package com.zalnenia.data.store;

import com.google.common.base.Predicate;
import com.zalnenia.BbmService;
import com.zalnenia.Logger;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.Result;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.session.SessionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON entity store fed by the list messages of one connection: listAll (a whole list), listAdd,
 * listChange (only the keys given change) and listRemove, each {"type": list, "elements": [...]}.
 * A list is asked for (requestListAll) the first time it is read. Single-element queries answer
 * placeholders until the element arrives; list queries answer observable lists, pending until their
 * list has arrived.
 */
public class Repository {
    public final BbmService client;
    private final Schema schema;
    private final ServiceConfig config;
    /**
     * Filled lazily by table(), one Table per list name; nothing here removes an entry.
     */
    private final Map<String, Table> tables = new HashMap<>();

    public Repository(SessionContext session, Schema schema, ServiceConfig config) {
        this.client = session.connection;
        this.schema = schema;
        this.config = config;
        client.dispatcher.addListener(new PartnerRequest() {
            @Override
            public void onMessage(ProtocolMessage message) {
                apply(message);
            }

            @Override
            public void onReset() {
                // a new connection: lists that are read are asked for again
                for (Table table : tables.values()) {
                    // Only the request flag is cleared, so old rows are still served until a new
                    // listAll replaces them.
                    table.requested = false;
                }
            }
        });
    }

    /** The element of the list with this key (a placeholder until it has arrived). */
    public <T extends ListItem> T query(EntityQuery query, String id, Class<T> type) {
        return cache(query.type, type).get(id).get();
    }

    /** The elements of the list that the filter keeps (all with a null filter). */
    public <T extends ListItem> Result<T> query(EntityQuery query, Class<T> type, final Predicate<? super T> filter) {
        // With no filter, the shared all result itself is returned, so every such caller gets the
        // same object.
        final Result<T> all = cache(query.type, type).all;
        if (filter == null) {
            return all;
        }
        // Each filtered call makes a new Result that reads all.get() in compute and copies the
        // matching items.
        return new Result<T>() {
            @Override
            protected List<T> compute() {
                List<T> kept = new ArrayList<>();
                for (T item : all.get()) {
                    if (filter.apply(item)) {
                        kept.add(item);
                    }
                }
                return kept;
            }
        };
    }

    public <T extends ListItem> CacheQuery<T> query(EntityQuery query, Class<T> type) {
        return new CacheQuery<>(cache(query.type, type));
    }

    /** The list's elements as entities of this class; one Cache per list and class. */
    public <T extends ListItem> Cache<T> cache(String list, Class<T> type) {
        Table table = table(list);
        // caches is keyed by entity class, so the stored Cache was built for this type.
        @SuppressWarnings("unchecked")
        Cache<T> cache = (Cache<T>) table.caches.get(type);
        if (cache == null) {
            cache = new Cache<>(table, type);
            table.caches.put(type, cache);
        }
        return cache;
    }

    /** The first Cache made for the list, or null when it was never read. */
    public Cache<?> cache(String list) {
        Table table = tables.get(list);
        // "First" follows insertion order because caches is a LinkedHashMap. A table that has rows
        // but no Cache yet still gives null.
        return table == null || table.caches.isEmpty() ? null : table.caches.values().iterator().next();
    }

    /** The key under which the list keeps this element. */
    public String keyOf(String list, JSONObject element) {
        // This creates the list's table when it is missing, taking its definition from the schema.
        return table(list).definition.keyOf(element);
    }

    private Table table(String list) {
        Table table = tables.get(list);
        if (table == null) {
            table = new Table(schema.get(list));
            tables.put(list, table);
        }
        return table;
    }

    void apply(ProtocolMessage message) {
        String op = message.type;
        // Other message types on the dispatcher are ignored.
        if (!op.equals("listAll") && !op.equals("listAdd") && !op.equals("listChange") && !op.equals("listRemove")) {
            return;
        }
        Table table = table(message.data.optString("type"));
        JSONArray elements = message.data.optJSONArray("elements");
        try {
            // listAll clears the rows first, so elements missing from it disappear; its caches are
            // told only through arrived() at the end.
            if (op.equals("listAll")) {
                table.rows.clear();
            }
            for (int i = 0; elements != null && i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                String key = table.definition.keyOf(element);
                // With key fields [id], listChange {"id":"7","read":true} on an existing row 7
                // only overwrites read. For an unknown id, the same message inserts the defaults
                // plus id and read, as listAdd would.
                JSONObject row = table.rows.get(key);
                if (op.equals("listRemove")) {
                    table.rows.remove(key);
                } else if (op.equals("listChange") && row != null) {
                    merge(row, element);
                } else {
                    // Each new row starts from a copy of the defaults overlaid with the element,
                    // so listAdd and listAll replace an existing row whole rather than merging
                    // into it.
                    table.rows.put(key, merge(merge(new JSONObject(), table.definition.defaults), element));
                }
                // Every op other than listAll notifies each cache of the table per key, a removal
                // of an absent key included.
                if (!op.equals("listAll")) {
                    for (Cache<?> cache : table.caches.values()) {
                        cache.changed(key);
                    }
                }
            }
        } catch (JSONException e) {
            // A bad element ends the loop; rows applied before it stay, and a listAll still marks
            // the table arrived below.
            Logger.error(e, "Repository %s: bad %s message", config.name, op);
        }
        if (op.equals("listAll")) {
            // Only listAll sets arrived, and nothing here sets it back to false.
            table.arrived = true;
            for (Cache<?> cache : table.caches.values()) {
                cache.arrived();
            }
        }
    }

    /**
     * Shallow: top-level keys of changes overwrite those of into, and nested values are shared,
     * not merged.
     */
    private static JSONObject merge(JSONObject into, JSONObject changes) throws JSONException {
        for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String name = it.next();
            into.put(name, changes.get(name));
        }
        return into;
    }

    /** Builds the Cache of one list and class. */
    public static final class CacheQuery<T extends ListItem> {
        private final Cache<T> cache;

        CacheQuery(Cache<T> cache) {
            this.cache = cache;
        }

        public Cache<T> build() {
            return cache;
        }
    }

    private final class Table implements Cache.Rows {
        final EntityDefinition definition;
        /**
         * Insertion order is kept, and keys() hands the keys out in that order.
         */
        final LinkedHashMap<String, JSONObject> rows = new LinkedHashMap<>();
        final Map<Class<?>, Cache<?>> caches = new LinkedHashMap<>();
        boolean arrived;
        boolean requested;

        Table(EntityDefinition definition) {
            this.definition = definition;
        }

        @Override
        public JSONObject get(String key) {
            return rows.get(key);
        }

        @Override
        public JSONObject placeholder(String key) {
            JSONObject placeholder = new JSONObject();
            // The limit -1 keeps empty parts: key "a||c" gives ["a","","c"]. Each part is put as a
            // string under its key field, in order, over the defaults.
            String[] values = key.split("\\|", -1);
            try {
                merge(placeholder, definition.defaults);
                for (int i = 0; i < values.length && i < definition.keyFields.size(); i++) {
                    placeholder.put(definition.keyFields.get(i), values[i]);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return placeholder;
        }

        @Override
        public Collection<String> keys() {
            // Returns a copy, so callers can iterate while apply changes the rows.
            return new ArrayList<>(rows.keySet());
        }

        @Override
        public boolean arrived() {
            return arrived;
        }

        @Override
        public void request() {
            // Repeated requests send nothing until onReset clears the flag.
            if (requested) {
                return;
            }
            requested = true;
            try {
                // The request goes out as {"type":"requestListAll","data":{"type":<list type>}}
                // over the client.
                client.send(new JSONObject().put("type", "requestListAll")
                        .put("data", new JSONObject().put("type", definition.type)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
