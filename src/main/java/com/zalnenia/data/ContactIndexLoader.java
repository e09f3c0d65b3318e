/*
 * Resolves each URI from a listened-to list of URIs to its user in the given cache. keys()
 * supplies the URIs and lookup resolves one of them. autoUpdate is switched on at construction.
 */
package com.zalnenia.data;

import com.zalnenia.data.index.ContactIndex;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.Listener;

import java.util.List;

/** The contacts of the listed URIs, read from the "user" table's cache. */
final class ContactIndexLoader extends ContactIndex<String, Contact2> {
    private final Listener<List<String>> uris;
    private final Cache<Contact2> users;

    ContactIndexLoader(BbmdsModel model, Listener<List<String>> uris, Cache users) {
        this.uris = uris;
        this.users = users;
        this.autoUpdate = true;
    }

    @Override
    protected List<String> keys() {
        return this.uris.get();
    }

    @Override
    protected Contact2 lookup(String uri) {
        // Reads the cache entry for the uri and returns that entry's current value.
        return this.users.get(uri).get();
    }
}
