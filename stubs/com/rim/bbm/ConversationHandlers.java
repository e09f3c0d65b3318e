/*
 * Stand-in for the messaging core service, continued: the requests of the conversation screen.
 * conversationRead marks a chat's received messages read; keyExchangeStart / keyExchangeSubmit /
 * keyExchangeCancel run a protected chat's passphrase exchange on the "keyVerification" list (one
 * element per contact, keyed by "id" = the contact's uri) and note each step in the chat as a
 * KeyExchange message. The passphrase a contact chose comes as the network would bring it: a
 * delivered keyVerification element with "remotePassphrase", which the app does not read.
 * "attemptCount" is the attempt being made, from 1 (as the passphrase dialog counts it); the try
 * after the last allowed one fails the exchange.
 */
package com.rim.bbm;

import org.json.JSONException;
import org.json.JSONObject;

final class ConversationHandlers {
    private static final int MAX_ATTEMPTS = 3;

    private ConversationHandlers() {
    }

    static void install(final BbmCore core) {
        core.on("conversationRead", data -> {
            for (JSONObject message : core.list("message")) {
                if (message.optString("conversationUri").equals(data.getString("conversationUri"))
                        && message.optBoolean("incoming") && !"Read".equals(message.optString("deliveryState"))) {
                    core.change("message", new JSONObject(message.toString()).put("deliveryState", "Read"));
                }
            }
        });
        core.on("keyExchangeStart", data -> step(core, data, new JSONObject().put("state", "Initiated").put("isRemote", false)
                .put("passphrase", data.optString("passphrase")).put("remotePassphrase", data.optString("passphrase"))
                .put("awaitingPassphrase", false).put("attemptCount", 1).put("maxAttempts", MAX_ATTEMPTS)));
        core.on("keyExchangeCancel", data -> step(core, data, new JSONObject().put("state", "FailedCancelledLocal")
                .put("awaitingPassphrase", false)));
        core.on("keyExchangeSubmit", data -> {
            JSONObject verification = core.get("keyVerification", data.getString("contactId"));
            if (verification == null || !verification.optBoolean("awaitingPassphrase")) {
                return;
            }
            if (verification.optString("remotePassphrase").equalsIgnoreCase(data.optString("passphrase"))) {
                step(core, data, new JSONObject().put("state", "Success").put("awaitingPassphrase", false));
                return;
            }
            int attempts = verification.optInt("attemptCount", 1) + 1;
            boolean blocked = attempts > verification.optInt("maxAttempts", MAX_ATTEMPTS);
            JSONObject change = new JSONObject().put("attemptCount", attempts).put("awaitingPassphrase", !blocked);
            step(core, data, blocked ? change.put("state", "FailedAuthError") : change);
        });
    }

    /** Changes the contact's key verification and notes it in the chat. */
    private static void step(BbmCore core, JSONObject data, JSONObject change) throws JSONException {
        String contact = data.getString("contactId");
        JSONObject verification = core.change("keyVerification", change.put("id", contact).put("contactId", contact)
                .put("timestamp", System.currentTimeMillis() / 1000));
        String conversation = data.optString("conversationUri");
        if (!conversation.isEmpty()) {
            JSONObject shown = new JSONObject(verification.toString());
            shown.remove("remotePassphrase");
            core.change("message", core.addMessage(conversation, core.localUri(), "", false).put("type", "KeyExchange")
                    .put("contactId", contact).put("keyExchange", shown.toString()));
        }
    }
}
