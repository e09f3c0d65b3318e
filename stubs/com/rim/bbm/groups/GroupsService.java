/*
 * Stand-in for the groups service, the outside service behind the app's groups. It is a small
 * working replacement: it keeps groups, members, conversations, messages, pictures, comments,
 * likes, lists, calendar appointments and invitations in memory, applies each request it is sent
 * and answers, on the main looper, with the list messages that the app's group manager reads.
 * deliver() applies a request on behalf of another member (post a picture, comment, invite ...).
 * The app's user is the core's local user. A qrCode request with a groupUri makes the group's
 * code; one with only the code (a scanned one) joins the user to the group the code names and
 * answers with the code and that group.
 *
 * Wire form, both ways: {"type": T, "data": {...}}. Requests: listAll {list, scope}; listAdd,
 * listChange, listRemove {list, groupUri, elements}; messageNew, conversationClose, conversationClear, typing, pictureComment,
 * pictureLike, pictureUnlike, pictureRead, pictureSeen, pictureDelete, listComment, inviteCancel,
 * qrCode, channelList, channelsSeen. Answers: listElements {list, scope, elements}; listAdd,
 * listChange, listRemove {list, elements}; qrCode {qrcode, and for a scanned code groupUri}.
 */
package com.rim.bbm.groups;

import android.os.Handler;
import android.os.Looper;

import com.rim.bbm.BbmPlatformService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupsService {
    /** The connected app: it gets every answer. */
    public interface Client {
        void onMessage(String message);
    }

    private static final List<String> BY_GROUP =
            Arrays.asList("groupPicture", "groupCalendarAppointment", "groupCalendarNote", "groupList");

    /** The most members a group may have, unless it was created with its own limit. */
    private static final int MAX_MEMBERS = 50;

    private final Map<String, Map<String, JSONObject>> lists = new HashMap<>();
    private final Map<String, String> qrCodes = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Client client;
    private int lastId;
    private long channelsSeenAt;

    /** The signed-in user, who sends what the app sends: the core's local user. */
    private static String localUserUri() {
        return BbmPlatformService.getInstance().core.localUri();
    }

    public void connect(Client client) {
        this.client = client;
    }

    /** A request of the app's user. */
    public void send(String request) {
        deliver(localUserUri(), request);
    }

    /** A request of the member userUri, as the network would bring it. */
    public void deliver(String userUri, String request) {
        try {
            JSONObject message = new JSONObject(request);
            apply(userUri, message.getString("type"), message.getJSONObject("data"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String keyOf(String list) {
        switch (list) {
            case "groupContact":
                return "userUri";
            case "groupMessage":
                return "messageId";
            case "groupInvite":
            case "groupCalendarNote":
            case "groupPictureComment":
            case "groupListComment":
                return "id";
            default:
                return "uri";
        }
    }

    private static String scopeOf(String list) {
        if (BY_GROUP.contains(list)) {
            return "groupUri";
        }
        switch (list) {
            case "groupMessage":
                return "conversationUri";
            case "groupPictureComment":
                return "pictureUri";
            case "groupListItem":
            case "groupListComment":
                return "listUri";
            default:
                return null;
        }
    }

    private Map<String, JSONObject> list(String name) {
        Map<String, JSONObject> list = lists.get(name);
        if (list == null) {
            list = new LinkedHashMap<>();
            lists.put(name, list);
        }
        return list;
    }

    private JSONObject find(String list, String id) {
        JSONObject element = list(list).get(id);
        return element == null ? new JSONObject() : element;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray without(JSONArray array, String value) {
        JSONArray result = new JSONArray();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!value.equals(array.optString(i))) {
                result.put(array.optString(i));
            }
        }
        return result;
    }

    /** Whether the app's user sees the element. */
    private boolean visible(String list, JSONObject element) {
        switch (list) {
            case "group":
                return contains(element.optJSONArray("members"), localUserUri());
            case "groupInvite":
                return localUserUri().equals(element.optString("userUri"));
            default:
                return !element.optBoolean("hidden");
        }
    }

    /** The element as the app's user sees it. */
    private JSONObject view(String list, JSONObject element) throws JSONException {
        JSONObject view = new JSONObject(element.toString());
        if (list.equals("group")) {
            view.put("isAdmin", contains(element.optJSONArray("admins"), localUserUri()));
        } else if (list.equals("groupPicture")) {
            view.put("liked", contains(element.optJSONArray("likes"), localUserUri()));
        } else if (list.equals("groupMessage")) {
            view.put("outgoing", localUserUri().equals(element.optString("userUri")));
        }
        return view;
    }

    private void answer(String type, final JSONObject data) throws JSONException {
        final String message = new JSONObject().put("type", type).put("data", data).toString();
        if (client != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    client.onMessage(message);
                }
            });
        }
    }

    /** Tells the app that elements were added, changed or removed ("listAdd" ...). */
    private void tell(String change, String list, JSONObject... elements) throws JSONException {
        JSONArray shown = new JSONArray();
        JSONArray gone = new JSONArray();
        for (JSONObject element : elements) {
            boolean removed = change.equals("listRemove") || !visible(list, element);
            (removed ? gone : shown).put(removed ? new JSONObject().put(keyOf(list), element.optString(keyOf(list))) : view(list, element));
        }
        if (shown.length() > 0) {
            answer(change, new JSONObject().put("list", list).put("elements", shown));
        }
        if (gone.length() > 0) {
            answer("listRemove", new JSONObject().put("list", list).put("elements", gone));
        }
    }

    private void tellAll(String list, String scope) throws JSONException {
        JSONArray elements = new JSONArray();
        for (JSONObject element : list(list).values()) {
            String scopeKey = scopeOf(list);
            if (visible(list, element) && (scope.isEmpty() || scopeKey != null && scope.equals(element.optString(scopeKey)))) {
                elements.put(view(list, element));
            }
        }
        answer("listElements", new JSONObject().put("list", list).put("scope", scope).put("elements", elements));
    }

    private JSONObject store(String list, JSONObject element) {
        list(list).put(element.optString(keyOf(list)), element);
        return element;
    }

    private JSONObject newId(String list, JSONObject element) throws JSONException {
        String kind = list.equals("group") ? "group" : list.substring(5).toLowerCase();
        return element.put(keyOf(list), "bbgpim://" + kind + "/" + (++lastId));
    }

    private void apply(String from, String type, JSONObject request) throws JSONException {
        String list = request.optString("list");
        JSONArray elements = request.optJSONArray("elements");
        String pictureUri = request.optString("pictureUri");
        JSONObject picture = find("groupPicture", pictureUri);
        if (type.startsWith("picture") && !picture.has("uri")) {
            return;
        }
        switch (type) {
            case "listAll":
                tellAll(list, request.optString("scope"));
                break;
            case "channelList":
                for (int i = 0; i < request.getJSONArray("parts").length(); i++) {
                    tellAll(request.getJSONArray("parts").getString(i), "");
                }
                break;
            case "channelsSeen":
                channelsSeenAt = now();
                break;
            case "listAdd":
            case "listChange":
            case "listRemove":
                for (int i = 0; elements != null && i < elements.length(); i++) {
                    applyElement(from, type, list, request.optString("groupUri"), elements.getJSONObject(i));
                }
                break;
            case "messageNew":
                addMessage(from, request.optString("conversationUri"), request.optString("text"),
                        request.optString("contentType", "Text"));
                break;
            case "typing":
                JSONObject talk = find("group", find("groupConversation", request.optString("conversationUri")).optString("groupUri"));
                if (talk.has("uri")) {
                    JSONArray typing = without(talk.optJSONArray("typingMembers"), from);
                    if (request.optBoolean("typing") && !from.equals(localUserUri())) {
                        typing.put(from);
                    }
                    tell("listChange", "group", talk.put("typingMembers", typing));
                }
                break;
            case "conversationClear":
                for (JSONObject message : new ArrayList<>(list("groupMessage").values())) {
                    if (message.optString("conversationUri").equals(request.optString("uri"))) {
                        list("groupMessage").remove(message.optString("messageId"));
                        tell("listRemove", "groupMessage", message);
                    }
                }
                break;
            case "conversationClose":
                JSONObject chat = find("groupConversation", request.optString("uri"));
                if (!chat.has("groupUri")) {
                    break;
                }
                tell("listChange", "group", store("group", find("group", chat.optString("groupUri")).put("unread", false)));
                break;
            case "pictureComment":
                addComment(from, picture, request.optString("text"));
                break;
            case "pictureLike":
                JSONArray likes = without(picture.optJSONArray("likes"), from).put(from);
                tell("listChange", "groupPicture", picture.put("likes", likes));
                if (!request.optString("message").isEmpty()) {
                    addComment(from, picture, request.optString("message"));
                }
                break;
            case "pictureUnlike":
                tell("listChange", "groupPicture", picture.put("likes", without(picture.optJSONArray("likes"), from)));
                break;
            case "pictureRead":
                tell("listChange", "groupPicture", picture.put("hasNewComments", false));
                break;
            case "pictureSeen":
                tell("listChange", "groupPicture", picture.put("isNew", false));
                break;
            case "pictureDelete":
                if (request.optBoolean("forAll")) {
                    list("groupPicture").remove(pictureUri);
                    tell("listRemove", "groupPicture", picture);
                } else {
                    tell("listChange", "groupPicture", picture.put("hidden", true));
                }
                break;
            case "listComment":
                JSONObject comment = new JSONObject().put("listUri", request.optString("listUri"))
                        .put("authorUri", from).put("text", request.optString("text")).put("timestamp", now());
                tell("listAdd", "groupListComment", store("groupListComment", newId("groupListComment", comment)));
                break;
            case "inviteCancel":
                JSONObject invite = list("groupInvite").remove(request.optString("id"));
                if (invite != null) {
                    tell("listRemove", "groupInvite", invite);
                }
                break;
            case "qrCode":
                String code = request.optString("qrcode", "bbgqr:" + (++lastId));
                if (request.has("groupUri")) {
                    qrCodes.put(code, request.getString("groupUri"));
                    answer("qrCode", new JSONObject().put("qrcode", code));
                } else if (qrCodes.containsKey(code)) {
                    // a scanned code: the user joins the group it names, and is told which group that is
                    applyElement(from, "listAdd", "groupMember", qrCodes.get(code), new JSONObject().put("userUri", from));
                    answer("qrCode", new JSONObject().put("qrcode", code).put("groupUri", qrCodes.get(code)));
                }
                break;
            default:
                break;
        }
    }

    private void addMessage(String from, String conversationUri, String text, String contentType) throws JSONException {
        JSONObject chat = find("groupConversation", conversationUri);
        if (!chat.has("groupUri")) {
            return;
        }
        JSONObject message = newId("groupMessage", new JSONObject()).put("conversationUri", conversationUri)
                .put("text", text).put("userUri", from).put("timestamp", now()).put("contentType", contentType);
        tell("listAdd", "groupMessage", store("groupMessage", message));
        tell("listChange", "groupConversation", chat.put("lastMessageId", message.getString("messageId"))
                .put("lastMessageTime", now()));
        JSONObject group = find("group", chat.optString("groupUri"));
        tell("listChange", "group", group.put("conversationUri", conversationUri).put("subject", chat.optString("subject"))
                .put("lastMessageId", message.getString("messageId")).put("lastMessage", text)
                .put("lastSenderUri", from).put("timestamp", now()).put("unread", !from.equals(localUserUri())));
    }

    private void addComment(String from, JSONObject picture, String text) throws JSONException {
        JSONObject comment = new JSONObject().put("pictureUri", picture.optString("uri")).put("authorUri", from)
                .put("text", text).put("timestamp", now());
        tell("listAdd", "groupPictureComment", store("groupPictureComment", newId("groupPictureComment", comment)));
        if (!from.equals(localUserUri())) {
            tell("listChange", "groupPicture", picture.put("hasNewComments", true));
        }
    }

    /** Adds, changes or removes one element of a generic list request. */
    private void applyElement(String from, String change, String list, String groupUri, JSONObject element)
            throws JSONException {
        String key = keyOf(list);
        JSONObject group = find("group", list.equals("group") ? element.optString("uri") : groupUri);
        if (list.equals("groupMember")) {
            if (!group.has("uri")) {
                return;
            }
            String userUri = element.getString("userUri");
            JSONArray members = without(group.optJSONArray("members"), userUri);
            if (change.equals("listAdd")) {
                members.put(userUri);
                tell("listAdd", "groupContact", store("groupContact", new JSONObject().put("userUri", userUri)
                        .put("displayName", element.optString("displayName"))));
            }
            tell("listChange", "group", group.put("members", members));
            return;
        }
        if (list.equals("group") && change.equals("listRemove")) {
            if (group.has("uri")) {
                tell("listChange", "group", group.put("members", without(group.optJSONArray("members"), from)));
            }
            return;
        }
        if (change.equals("listRemove")) {
            JSONObject removed = list(list).remove(element.optString(key));
            if (removed == null) {
                return;
            }
            tell("listRemove", list, removed);
            JSONObject row = find("group", removed.optString("groupUri"));
            if (list.equals("groupConversation") && row.optString("conversationUri").equals(removed.optString("uri"))) {
                for (String name : new String[] {"conversationUri", "subject", "lastMessageId", "lastMessage", "lastSenderUri"}) {
                    row.put(name, "");
                }
                tell("listChange", "group", row.put("timestamp", 0).put("unread", false));
            }
            return;
        }
        JSONObject stored;
        if (change.equals("listAdd")) {
            stored = new JSONObject(element.toString());
            if (!stored.has(key)) {
                newId(list, stored);
            }
            if (BY_GROUP.contains(list)) {
                stored.put("groupUri", groupUri);
            }
            stored.put("timestamp", now());
            if (list.equals("group")) {
                stored.put("admins", new JSONArray().put(from)).put("members", new JSONArray().put(from));
                if (!stored.has("maxMembers")) {
                    stored.put("maxMembers", MAX_MEMBERS);
                }
            } else if (list.equals("groupPicture")) {
                stored.put("authorUri", from).put("isNew", !from.equals(localUserUri())).put("likes", new JSONArray());
            } else if (list.equals("groupInvite")) {
                stored.put("groupUri", groupUri).put("groupName", group.optString("name")).put("senderUri", from);
            } else if (list.equals("groupConversation")) {
                stored.put("groupUri", groupUri);
            }
        } else {
            stored = list(list).get(element.optString(key));
            if (stored == null) {
                return;
            }
            for (java.util.Iterator<String> keys = element.keys(); keys.hasNext();) {
                String name = keys.next();
                stored.put(name, element.get(name));
            }
        }
        if (list.equals("groupCalendarAppointment") && stored.has("notes")) {
            JSONObject notes = new JSONObject().put("id", "notes/" + stored.getString("uri")).put("groupUri", groupUri)
                    .put("text", stored.remove("notes"));
            tell("listChange", "groupCalendarNote", store("groupCalendarNote", notes));
            stored.put("notesId", notes.getString("id"));
        }
        if (list.equals("groupListItem")) {
            JSONObject owner = find("groupList", stored.optString("listUri"));
            tell("listChange", "groupList", owner.put("lastUpdated", now()));
        }
        tell(change, list, store(list, stored));
    }
}
