package com.zalnenia.data;

import com.zalnenia.data.store.ListItem;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.data.store.Repository;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide tables of the core's lists (those of the core model's store) and the dispatcher
 * of one-shot callbacks that wait for a reply among the incoming messages.
 */
public final class EntityStore {
    public static final Callbacks dispatcher = new Callbacks();

    private static Repository store;
    private static final PartnerRequest forwarder = new PartnerRequest() {
        @Override
        public void onMessage(ProtocolMessage message) {
            dispatcher.dispatch(message);
        }

        @Override
        public void onReset() {
        }
    };

    private EntityStore() {
    }

    /** Makes the core model's store the tables, and hands its connection's messages to the callbacks. */
    static synchronized void attach(Repository repository) {
        if (store != null) {
            store.client.dispatcher.removeListener(forwarder);
        }
        store = repository;
        repository.client.dispatcher.addListener(forwarder);
    }

    static Repository store() {
        return store;
    }

    public static <T extends ListItem> Table<T> getTable(EntityQuery query, Class<T> type) {
        return new Table<>(store.cache(query.type, type));
    }

    /** One list's table. */
    public static final class Table<T extends ListItem> {
        private final Cache<T> cache;

        Table(Cache<T> cache) {
            this.cache = cache;
        }

        public Cache<T> getCache() {
            return cache;
        }
    }

    /** Waits for a message; answers true once it has had the one it waited for, and is then dropped. */
    public interface Callback {
        boolean onMessage(ProtocolMessage message);
    }

    public static final class Callbacks {
        private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

        public void register(Callback callback) {
            callbacks.add(callback);
        }

        void dispatch(ProtocolMessage message) {
            for (Callback callback : callbacks) {
                if (callback.onMessage(message)) {
                    callbacks.remove(callback);
                }
            }
        }
    }
}
