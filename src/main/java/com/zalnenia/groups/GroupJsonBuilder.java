package com.zalnenia.groups;

import com.zalnenia.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the groups service, and the factories of the generic ones. The request is the JSON
 * object {@link #json}, {"type": T, "data": {...}}: the type names what the service does, the data
 * holds its arguments. List changes name the list in "list" and carry its elements in "elements";
 * a group's lists also name the group in "groupUri".
 */
public class GroupJsonBuilder {
    public final JSONObject json = new JSONObject();
    private final JSONObject data = new JSONObject();

    protected GroupJsonBuilder(String type) {
        try {
            json.put("type", type).put("data", data);
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /** Adds an argument; returns this request. */
    protected final GroupJsonBuilder put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return this;
    }

    private static GroupJsonBuilder listRequest(String type, List<JSONObject> elements, String list) {
        return new GroupJsonBuilder(type).put("list", list).put("elements", new JSONArray(elements));
    }

    /** Adds the elements to the list (a new group, a member, a picture, an appointment, ...). */
    public static GroupJsonBuilder add(List<JSONObject> elements, String list) {
        return listRequest("listAdd", elements, list);
    }

    /** Changes the keys the elements carry, in the elements that their id names. */
    public static GroupJsonBuilder update(List<JSONObject> elements, String list) {
        return listRequest("listChange", elements, list);
    }

    /** Removes the elements that their id names. */
    public static GroupJsonBuilder remove(List<JSONObject> elements, String list) {
        return listRequest("listRemove", elements, list);
    }

    /** Asks for all the elements of a list, or of one scope of it (a group, picture, list ...). */
    public static GroupJsonBuilder requestList(String list, String scope) {
        return new GroupJsonBuilder("listAll").put("list", list).put("scope", scope);
    }

    public GroupJsonBuilder setGroupUri(String groupUri) {
        return put("groupUri", groupUri);
    }

    /** Posts a text message in a group conversation. */
    public static GroupJsonBuilder createMessage(String conversationUri, String text) {
        return new GroupJsonBuilder("messageNew").put("conversationUri", conversationUri).put("text", text);
    }

    /** The user has left the conversation: what it showed is read. */
    public static GroupJsonBuilder closeConversation(String conversationUri) {
        return new GroupJsonBuilder("conversationClose").put("uri", conversationUri);
    }

    /** Asks for the pictures of a group. */
    public static GroupJsonBuilder create(String groupUri, PictureSource source) {
        return requestList(source.list, groupUri);
    }

    /** Asks for a group-invite QR code; the reply carries it in "qrcode". */
    public static GroupJsonBuilder create(boolean enabled) {
        return new GroupJsonBuilder("qrCode").put("enabled", enabled);
    }

    public GroupJsonBuilder withQrCode(String qrCode) {
        return put("qrcode", qrCode);
    }

    /** Posts a sticker (its id) in a group conversation. */
    public static GroupJsonBuilder createSticker(String conversationUri, String stickerId) {
        return createMessage(conversationUri, stickerId).put("contentType", "Sticker");
    }

    /** The user is writing in the conversation, or has stopped. */
    public static GroupJsonBuilder typing(String conversationUri, boolean typing) {
        return new GroupJsonBuilder("typing").put("conversationUri", conversationUri).put("typing", typing);
    }

    /** Removes every message of the conversation. */
    public static GroupJsonBuilder clearConversation(String conversationUri) {
        return new GroupJsonBuilder("conversationClear").put("uri", conversationUri);
    }
}
