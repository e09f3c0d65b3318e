/*
 * Stand-in for the messaging core service, continued: the handlers of the settings' requests.
 * deleteChatHistory removes every conversation and its messages.
 */
package com.rim.bbm;

import org.json.JSONException;
import org.json.JSONObject;

final class SettingsHandlers {
    private SettingsHandlers() {
    }

    static void install(final BbmCore core) {
        core.on("deleteChatHistory", data -> {
            for (JSONObject conversation : core.list("conversation")) {
                removeConversation(core, conversation);
            }
        });
    }

    private static void removeConversation(BbmCore core, JSONObject conversation) throws JSONException {
        String uri = conversation.getString("conversationUri");
        for (JSONObject message : core.list("message")) {
            if (uri.equals(message.optString("conversationUri"))) {
                core.remove("message", message);
            }
        }
        core.remove("conversation", conversation);
    }
}
