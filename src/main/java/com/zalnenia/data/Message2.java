/*
 * Represents one chat message. getId builds the store key from the conversation's last path
 * segment and messageId. fromJson overlays the fields present in the JSON over the current values
 * and turns enum text into constants with each enum's fromString. valid is the existence state
 * that StoreItem reads and writes.
 */
package com.zalnenia.data;

import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * One chat message of the core's "message" list, keyed "lastPathSegment(conversationUri)|messageId".
 * valid is its existence (MAYBE while loading); an outgoing message is one that is not incoming.
 */
public class Message2 extends StoreItem {
    public long messageId = 0L;
    public String conversationUri = "";
    public String contactId = "";
    /**
     * Defaults to false, so a message read without an "incoming" key counts as outgoing until an
     * update says otherwise.
     */
    public boolean incoming = false;
    public String senderUri = "";
    public MessageType type = MessageType.Unspecified;
    public DeliveryState deliveryState = DeliveryState.Unspecified;
    public MessageState messageState = MessageState.Unspecified;
    public TriState valid = TriState.MAYBE;
    public long timestamp = 0L;
    public String text = "";
    public JSONObject data = new JSONObject();
    public String extraId = "";
    public String locationId = "";
    public String keyExchange = "";
    public String attachmentId = "";
    public String voiceNoteId = "";

    @Override
    public String getId() {
        // The last path segment of the conversation, as BbmdsModel.buildCacheKey is called with.
        int lastSlash = this.conversationUri.lastIndexOf('/');
        // Example: conversationUri "conv/abc/7" with messageId 42 gives "7|42"; a URI with no
        // slash, "conv", gives "conv|42"; a slash only at index 0, "/7", fails the lastSlash > 0
        // test and keeps the whole string, giving "/7|42".
        return (lastSlash > 0 ? this.conversationUri.substring(lastSlash + 1) : this.conversationUri) + "|" + this.messageId;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.messageId = optLong(object, "messageId", this.messageId);
        this.conversationUri = object.optString("conversationUri", this.conversationUri);
        this.contactId = object.optString("contactId", this.contactId);
        this.incoming = object.optBoolean("incoming", this.incoming);
        this.senderUri = object.optString("senderUri", this.senderUri);
        // An absent key falls back to the current constant's name, so the value survives a partial
        // update; text that matches no constant becomes Unspecified. The same holds for
        // deliveryState and messageState below.
        this.type = MessageType.fromString(object.optString("type", this.type.toString()));
        this.deliveryState = DeliveryState.fromString(object.optString("deliveryState", this.deliveryState.toString()));
        this.messageState = MessageState.fromString(object.optString("messageState", this.messageState.toString()));
        // fromJson never sets valid; it stays MAYBE until setState or a direct assignment changes
        // it.
        this.timestamp = optLong(object, "timestamp", this.timestamp);
        this.text = object.optString("text", this.text);
        this.data = JsonUtils.orDefault(object.optJSONObject("data"), this.data);
        this.extraId = object.optString("extraId", this.extraId);
        this.locationId = object.optString("locationId", this.locationId);
        this.keyExchange = object.optString("keyExchange", this.keyExchange);
        this.attachmentId = object.optString("attachmentId", this.attachmentId);
        this.voiceNoteId = object.optString("voiceNoteId", this.voiceNoteId);
    }

    @Override
    public TriState getState() {
        return this.valid;
    }

    @Override
    public void setState(TriState state) {
        this.valid = state;
    }
}
