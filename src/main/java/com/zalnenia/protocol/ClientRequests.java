package com.zalnenia.protocol;

import com.zalnenia.groups.GroupJsonBuilder;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/** Client requests of the groups service. */
public final class ClientRequests {
    private ClientRequests() {
    }

    /** Removes a group conversation and its messages. */
    public static GroupJsonBuilder removeGroupConversation(String conversationUri) {
        try {
            return GroupJsonBuilder.remove(Collections.singletonList(new JSONObject().put("uri", conversationUri)), "groupConversation");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
