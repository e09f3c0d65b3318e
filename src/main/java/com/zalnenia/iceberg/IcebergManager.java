package com.zalnenia.iceberg;

import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.data.EntityStore;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.observable.Result;

import java.util.List;

import org.json.JSONObject;

/**
 * The phone book uploaded to the core for matching. {@link #store} is null until PYK starts
 * reading the matches; its snapshot is the core's list of phone contacts that are users.
 */
public final class IcebergManager {
    public Store store;
    boolean uploaded;

    /** Sends the phone book's entries ({id, name, phone, email}) to the core to be matched, once. */
    public void upload(ActionDispatcher core, List<JSONObject> contacts) {
        if (!uploaded) {
            uploaded = true;
            core.dispatch(new ConversationRequest("icebergUpload").put("contacts", contacts));
        }
    }

    /** The matched contacts as they arrive. */
    public static final class Store {
        private final Result<IcebergContact> contacts =
                EntityStore.getTable(new EntityQuery("icebergContact"), IcebergContact.class).getCache().all;

        /** Starts reading the matches (the list is asked for). */
        public Store() {
            contacts.isPending();
        }

        /** The matches so far, or null while the list has not arrived. */
        public Snapshot getSnapshot() {
            List<IcebergContact> entries = contacts.get();
            return contacts.isPending() ? null : new Snapshot(entries);
        }
    }

    public static final class Snapshot {
        private final List<IcebergContact> entries;

        Snapshot(List<IcebergContact> entries) {
            this.entries = entries;
        }

        public List<IcebergContact> getEntries() {
            return entries;
        }
    }
}
