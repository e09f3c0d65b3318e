/*
 * Stand-in for the messaging core service, continued: the handlers of the settings' requests.
 * deleteChatHistory removes every conversation and its messages; blockContact {userUri, deleteAll}
 * blocks the user's invitations ("userBlockedItem"), who is no longer a contact (isFriend false) and,
 * with deleteAll, deletes their chat.
 */
package com.rim.bbm;

import org.json.JSONArray;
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
        core.on("blockContact", data -> {
            String userUri = data.getString("userUri");
            core.add("userBlockedItem", new JSONObject().put("userUri", userUri).put("type", "ContactInvitation").put("typeUri", ""));
            core.change("user", new JSONObject().put("uri", userUri).put("isFriend", false));
            for (JSONObject conversation : core.list("conversation")) {
                JSONArray participants = conversation.optJSONArray("participants");
                if (data.optBoolean("deleteAll") && participants != null && participants.length() == 1
                        && userUri.equals(participants.optString(0))) {
                    removeConversation(core, conversation);
                }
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
