/*
 * Static factories that each build one ConversationRequest, or a subclass of it, with a fixed
 * request type and chained put calls that return the same request. The three list operations share
 * listRequest and differ only in request type. Nothing is sent here; callers receive the built
 * request.
 */
package com.zalnenia.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds the requests of the core protocol (ConversationRequests inherits every builder). The list
 * operations work on any list named by its type: {"type": list, "elements": [...]}.
 */
public abstract class RequestBase {

    protected RequestBase() {
    }

    public static MessageRequest createMessage(String text, List<String> recipients) {
        return new MessageRequest(text, recipients);
    }

    public static FileMessageRequest createFileMessage(String recipientsUri, String path, List<String> tags) {
        return new FileMessageRequest(recipientsUri, path, tags);
    }

    public static ConversationRequest createVisibilityChange(VisibilityState state) {
        // The enum constant's name is sent, so renaming a VisibilityState constant changes the
        // text that goes out.
        return new ConversationRequest("visibilityChange").put("state", state.name());
    }

    /** Changes the keys given of the elements they key (adding those that are missing). */
    public static ConversationRequest createListChange(List<JSONObject> elements, String type) {
        return listRequest("requestListChange", elements, type);
    }

    /**
     * Has the same {"type", "elements"} shape as createListChange and listRemove, under the
     * request type "requestListAdd".
     */
    public static ConversationRequest listAdd(List<JSONObject> elements, String type) {
        return listRequest("requestListAdd", elements, type);
    }

    /** Removes the elements that the given key fields name. */
    public static ConversationRequest listRemove(List<JSONObject> elements, String type) {
        return listRequest("requestListRemove", elements, type);
    }

    /** Marks a channel's posts as seen. */
    public static ConversationRequest create(String channelUri, ArrayList<String> postIds) {
        return new ConversationRequest("channelPostsSeen").put("channelUri", channelUri).put("postIds", postIds);
    }

    /**
     * An overload of create that differs only in its parameter types; it returns a PaymentRequest
     * so that callers can chain forId to add the requestId.
     */
    public static PaymentRequest create(boolean paid, String invite, PaymentMethod method) {
        return new PaymentRequest(paid, invite, method);
    }

    public static ConversationRequest block(String userUri) {
        return new ConversationRequest("blockContact").put("userUri", userUri);
    }

    public static ConversationRequest partnerAppRequest(String appId) {
        return new ConversationRequest("partnerApp").put("appId", appId);
    }

    public static ConversationRequest validatePurchase(String sku) {
        return new ConversationRequest("validatePurchase").put("sku", sku);
    }

    public static ConversationRequest removePendingContact(String contactId, boolean block, boolean report) {
        // id, block and report are separate keys, so blocking and reporting can be asked for
        // independently of each other.
        return new ConversationRequest("removePendingContact").put("id", contactId).put("block", block)
                .put("report", report);
    }

    public static ConversationRequest setAvatar(String path, String mimeType) {
        return new ConversationRequest("setAvatar").put("path", path).put("mimeType", mimeType);
    }

    public static ConversationRequest setPostHyped(String channelUri, boolean hyped, String postId) {
        return new ConversationRequest("channelPostHype").put("channelUri", channelUri).put("hyped", hyped)
                .put("postId", postId);
    }

    public static ConversationRequest bbidCredentials(String ecoId, String token) {
        return new ConversationRequest("bbidCredentials").put("ecoId", ecoId).put("token", token);
    }

    /**
     * Example: listRemove(elements, "user") builds the request type "requestListRemove" with
     * "type": "user" and "elements" set to the given list.
     */
    private static ConversationRequest listRequest(String requestType, List<JSONObject> elements, String type) {
        return new ConversationRequest(requestType).put("type", type).put("elements", elements);
    }
}
