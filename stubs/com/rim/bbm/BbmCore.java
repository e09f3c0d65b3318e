/*
 * Stand-in for the messaging core service: a small working core kept in memory. It keeps named lists
 * (global, user, conversation, message, status, ...), applies each request the app sends it and
 * answers with the list messages the app's store reads, on the main looper. What it answers comes
 * only from what it was told: by the app's requests, or by deliver() for what the network would bring.
 *
 * Wire form, both ways: {"type": T, "data": {...}}. Requests: requestListAll {type},
 * requestListAdd / requestListChange / requestListRemove {type, elements}, sendMessage {text,
 * recipients}, settingsChange {...}, requestLocalChange {type, element}. Answers: listAll, listAdd,
 * listChange, listRemove, each {type, elements}, with the request's "cookie" when it had one.
 * Another request type is handled by adding a handler: core.on("type", data -> ...).
 */
package com.rim.bbm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BbmCore {
    private static final String TAG = "BbmCore";

    /** The app's end of a connection: gets each message the core sends, as wire text. */
    public interface Client {
        void onMessage(String message);
    }

    /** Applies one request type; gets the request's data. */
    public interface RequestHandler {
        void handle(JSONObject data) throws JSONException;
    }

    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, JSONObject>> lists = new HashMap<>();
    private final Map<String, String[]> keyFields = new HashMap<>();
    private final Map<String, RequestHandler> handlers = new HashMap<>();
    /** The cookie of the request being applied; its answers carry it back. */
    private String cookie;
    private long lastId = System.currentTimeMillis();

    BbmCore() {
        key("global", "name");
        key("user", "uri");
        key("conversation", "conversationUri");
        key("message", "conversationId", "messageId");
        key("userBlockedItem", "userUri", "type", "typeUri");
        key("channel", "uri");
        on("requestListAll", data -> sendList(data.getString("type")));
        on("requestListAdd", data -> forEach(data, element -> add(data.getString("type"), element)));
        on("requestListChange", data -> forEach(data, element -> change(data.getString("type"), element)));
        on("requestListRemove", data -> forEach(data, element -> remove(data.getString("type"), element)));
        on("sendMessage", data -> addMessage(conversationFor(data.getJSONArray("recipients")), localUri(),
                data.optString("text"), false));
        on("settingsChange", data -> changeLocalUser("user", rename(rename(data, "country", "countryCode"), "personalMessage", "statusMessage")));
        on("requestLocalChange", data -> changeLocalUser(data.getString("type"), data.getJSONObject("element")));
        CoreHandlers.install(this);
    }

    /** Declares the fields that key the elements of a list (default: "id"). */
    public void key(String list, String... fields) {
        keyFields.put(list, fields);
    }

    /** Sets the handler of a request type. */
    public void on(String requestType, RequestHandler handler) {
        handlers.put(requestType, handler);
    }

    public void connect(Client client) {
        clients.add(client);
    }

    public void disconnect(Client client) {
        clients.remove(client);
    }

    /** A request from the app, as wire text; it is applied on the main looper. */
    public void send(final String message) {
        post(() -> {
            JSONObject request = new JSONObject(message);
            JSONObject data = request.optJSONObject("data");
            RequestHandler handler = handlers.get(request.getString("type"));
            if (handler == null) {
                Log.w(TAG, "no handler for request " + request.getString("type"));
                return;
            }
            cookie = data == null ? null : data.optString("cookie", null);
            try {
                handler.handle(data == null ? new JSONObject() : data);
            } finally {
                cookie = null;
            }
        });
    }

    /** What the network would bring: adds the element to the list, or changes the one it keys. */
    public void deliver(final String list, final JSONObject element) {
        post(() -> change(list, element));
    }

    /** A contact's message to the local user, in their one-to-one conversation. */
    public void deliverMessage(final String senderUri, final String text) {
        post(() -> addMessage(conversationFor(new JSONArray().put(senderUri)), senderUri, text, true));
    }

    // ---- the lists; handlers use these ----

    public String keyOf(String list, JSONObject element) {
        String[] fields = keyFields.containsKey(list) ? keyFields.get(list) : new String[] {"id"};
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            key.append(i > 0 ? "|" : "").append(element.opt(fields[i]) == null ? "" : element.opt(fields[i]));
        }
        return key.toString();
    }

    public JSONObject get(String list, String key) {
        return elements(list).get(key);
    }

    public List<JSONObject> list(String list) {
        return new ArrayList<>(elements(list).values());
    }

    /** Stores the element (replacing the one with its key) and announces it. */
    public JSONObject add(String list, JSONObject element) throws JSONException {
        JSONObject stored = new JSONObject(element.toString());
        elements(list).put(keyOf(list, stored), stored);
        announce("listAdd", list, stored);
        return stored;
    }

    /** Merges the keys given into the element they key (adding it when missing) and announces it. */
    public JSONObject change(String list, JSONObject changes) throws JSONException {
        JSONObject stored = get(list, keyOf(list, changes));
        if (stored == null) {
            return add(list, changes);
        }
        for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
            String name = it.next();
            stored.put(name, changes.get(name));
        }
        announce("listChange", list, stored);
        return stored;
    }

    /** Removes the element that the given keys name, and announces it. */
    public void remove(String list, JSONObject keys) throws JSONException {
        if (elements(list).remove(keyOf(list, keys)) != null) {
            announce("listRemove", list, keys);
        }
    }

    /** Sends a whole list. */
    public void sendList(String list) throws JSONException {
        answer("listAll", new JSONObject().put("type", list).put("elements", new JSONArray(list(list))));
    }

    /** Sends a message of the given type to every connected app, with the current request's cookie. */
    public void answer(String type, JSONObject data) throws JSONException {
        if (cookie != null) {
            data.put("cookie", cookie);
        }
        String text = new JSONObject().put("type", type).put("data", data).toString();
        for (Client client : clients) {
            client.onMessage(text);
        }
    }

    /** A new id, unique in this core. */
    public long newId() {
        return ++lastId;
    }

    /** The local user's uri: the value of the global "localUri" ("" before the account is set up). */
    public String localUri() {
        JSONObject entry = get("global", "localUri");
        return entry == null ? "" : entry.optString("value");
    }

    /** The conversation of exactly these participants (or the one a single conversation uri names). */
    public String conversationFor(JSONArray recipients) throws JSONException {
        if (recipients.length() == 1 && get("conversation", recipients.getString(0)) != null) {
            return recipients.getString(0);
        }
        HashSet<Object> wanted = toSet(recipients);
        for (JSONObject conversation : list("conversation")) {
            if (toSet(conversation.optJSONArray("participants")).equals(wanted)) {
                return conversation.getString("conversationUri");
            }
        }
        String uri = "bbmpim://conversation/" + newId();
        add("conversation", new JSONObject().put("conversationUri", uri).put("participants", recipients));
        return uri;
    }

    public JSONObject addMessage(String conversationUri, String senderUri, String text, boolean incoming)
            throws JSONException {
        // A conversation's messages are numbered 1, 2, ... (the app reads them by id range); the
        // conversation keeps the count ("start") and the last id ("end"). Times are in seconds.
        JSONObject conversation = get("conversation", conversationUri);
        long id = conversation == null ? 1 : conversation.optLong("lastMessageId") + 1;
        JSONObject message = add("message", new JSONObject().put("conversationUri", conversationUri)
                .put("conversationId", conversationUri.substring(conversationUri.lastIndexOf('/') + 1))
                .put("messageId", id).put("type", "Text").put("senderUri", senderUri).put("text", text)
                .put("incoming", incoming).put("timestamp", System.currentTimeMillis() / 1000L)
                .put("deliveryState", incoming ? "Delivered" : "Sent").put("messageState", "Normal"));
        change("conversation", new JSONObject().put("conversationUri", conversationUri).put("lastMessageId", id)
                .put("start", id).put("end", id).put("timestamp", message.getLong("timestamp")));
        return message;
    }

    private void changeLocalUser(String list, JSONObject changes) throws JSONException {
        if (localUri().isEmpty()) {
            Log.w(TAG, "no local user yet: " + list + " change dropped");
            return;
        }
        change(list, new JSONObject(changes.toString()).put("uri", localUri()));
    }

    private Map<String, JSONObject> elements(String list) {
        Map<String, JSONObject> elements = lists.get(list);
        if (elements == null) {
            elements = new LinkedHashMap<>();
            lists.put(list, elements);
        }
        return elements;
    }

    private void announce(String type, String list, JSONObject element) throws JSONException {
        answer(type, new JSONObject().put("type", list).put("elements", new JSONArray().put(element)));
    }

    private interface ElementAction {
        void apply(JSONObject element) throws JSONException;
    }

    private static void forEach(JSONObject data, ElementAction action) throws JSONException {
        JSONArray elements = data.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            action.apply(elements.getJSONObject(i));
        }
    }

    private static JSONObject rename(JSONObject data, String from, String to) throws JSONException {
        JSONObject copy = new JSONObject(data.toString());
        if (copy.has(from)) {
            copy.put(to, copy.remove(from));
        }
        return copy;
    }

    private static HashSet<Object> toSet(JSONArray array) {
        HashSet<Object> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.opt(i));
        }
        return set;
    }

    interface Step {
        void run() throws JSONException;
    }

    private static void post(final Step step) {
        post(0, step);
    }

    /** Runs the step on the main looper after the delay, as the network takes its time. */
    static void post(long delayMs, final Step step) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                step.run();
            } catch (JSONException e) {
                Log.e(TAG, "bad request", e);
            }
        }, delayMs);
    }
}
