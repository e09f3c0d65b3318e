package com.zalnenia.data;

import com.zalnenia.BbmService;
import com.zalnenia.data.store.EntityDefinition;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.data.store.Repository;
import com.zalnenia.data.store.Schema;
import com.zalnenia.data.store.ServiceConfig;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.Result;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.session.SessionContext;
import com.zalnenia.util.FeatureFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/**
 * The client side of the core protocol: sends requests over the session's connection and keeps the
 * store that the core's list messages fill. Getters answer the stored entities (placeholders with
 * state MAYBE until they arrive) or observable lists, pending until their list has arrived.
 */
public abstract class ActionDispatcher implements BbmdsRequestSender {
    public final BbmService connection;
    protected final Repository store;

    protected ActionDispatcher(SessionContext session, ServiceConfig config) {
        this.connection = session.connection;
        Schema schema = new Schema();
        // the fields that key each list's elements; a list not named here is keyed by "id"
        schema.add(new EntityDefinition("global", Arrays.asList("name")));
        schema.add(new EntityDefinition("user", Arrays.asList("uri")));
        schema.add(new EntityDefinition("conversation", Arrays.asList("conversationUri")));
        schema.add(new EntityDefinition("message", Arrays.asList("conversationUri", "messageId")));
        schema.add(new EntityDefinition("userBlockedItem", Arrays.asList("userUri", "type", "typeUri")));
        schema.add(new EntityDefinition("channel", Arrays.asList("uri")));
        this.store = new Repository(session, schema, config);
        EntityStore.attach(store);
    }

    @Override
    public void send(ConversationRequest request) {
        connection.send(request.toJson());
    }

    public void dispatch(ConversationRequest request) {
        send(request);
    }

    /**
     * Sends the request with a cookie and answers the elements of the list message that the core
     * sends back with that cookie, as entities of the class that the reply's list is read as.
     */
    public <T> Result<T> fetch(ConversationRequest request) {
        final String cookie = UUID.randomUUID().toString();
        final Result<T> result = new Result<>();
        result.setPending(true);
        EntityStore.dispatcher.register(new EntityStore.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onMessage(ProtocolMessage message) {
                if (!cookie.equals(message.data.optString("cookie"))) {
                    return false;
                }
                String list = message.data.optString("type");
                Cache<?> cache = store.cache(list);
                JSONArray elements = message.data.optJSONArray("elements");
                List<T> items = new ArrayList<>();
                for (int i = 0; cache != null && elements != null && i < elements.length(); i++) {
                    items.add((T) cache.get(store.keyOf(list, elements.optJSONObject(i))).get());
                }
                result.set(items);
                return true;
            }
        });
        request.put("cookie", cookie);
        send(request);
        return result;
    }

    /** The element of a list with this key. */
    protected <T extends ListItem> T item(String list, String key, Class<T> type) {
        return store.query(new EntityQuery(list), key, type);
    }

    /** All the elements of a list. */
    protected <T extends ListItem> Result<T> list(String list, Class<T> type) {
        return store.query(new EntityQuery(list), type, null);
    }

    /** A "global" entry by name. */
    public FeatureFlag getGlobal(String name) {
        return item("global", name, FeatureFlag.class);
    }

    public Contact2 getUser(String uri) {
        return item("user", uri, Contact2.class);
    }

    /** A user read straight from the store (BbmdsModel's getUser answers a blank user for an empty uri). */
    public Contact2 getContact(String uri) {
        return item("user", uri, Contact2.class);
    }

    /** The local user: the one the global "localUri" names. */
    public Contact2 getCurrentUser() {
        return getUser(getGlobal("localUri").json.optString("value"));
    }

    /** The saved custom statuses. */
    public Result<StatusItem> getStatuses() {
        return list("status", StatusItem.class);
    }
}
