package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * A message from the service or a partner app ("systemMessage"); content is HTML, sender the
 * service's own id or "partner-app:<package>". Marking it read sends "read".
 */
public class SystemMessage extends StoreItem {
    public String id = "";
    public String content = "";
    public boolean isRead = false;
    public TriState exists = TriState.MAYBE;
    public String sender = "";
    /** Whether the core asks for an acknowledgement (SystemMessages.createResponse). */
    public boolean requiresResponse = false;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.content = object.optString("content", this.content);
        this.isRead = object.optBoolean("read", this.isRead);
        this.sender = object.optString("sender", this.sender);
        this.requiresResponse = object.optBoolean("requiresResponse", this.requiresResponse);
    }

    @Override
    public TriState getState() {
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }
}
