/*
 * Stand-in for the messaging core service, continued: the partner-app requests. The core keeps
 * the partner apps registered with it in its "partnerApp" list (a run or test delivers them as the
 * registration server would); a lookup answers that list, and a token request answers a new
 * one-time token; a pending contact invite is removed; a PIN link's invite
 * code and a join code are looked up in the lists the core was given.
 */
package com.rim.bbm;

import org.json.JSONObject;

import java.util.UUID;

final class ShareHandlers {
    private ShareHandlers() {
    }

    static void install(final BbmCore core) {
        core.key("inviteCode", "invite");
        core.key("joinCode", "code");
        core.on("partnerApp", data -> core.sendList("partnerApp"));
        core.on("partnerToken", data -> core.answer("partnerToken",
                new JSONObject().put("token", UUID.randomUUID().toString())));
        // a PIN link's invite: sent when the invite code is one the core knows (its "inviteCode" list,
        // which a run or test fills as the network would), then an outgoing pending contact
        core.on("paymentRequest", data -> {
            JSONObject code = core.get("inviteCode", data.optString("invite"));
            if (code != null) {
                core.add("pendingContact", new JSONObject().put("id", code.optString("pin")).put("isOutgoing", true).put("status", "Pending"));
            }
            core.answer("paymentRequestResult", new JSONObject().put("requestId", data.optString("requestId"))
                    .put("status", code != null ? "Sent" : "Invalid"));
        });
        // a join code: the group or channel that the core's "joinCode" list gives it, or none
        core.on("joinByCode", data -> {
            JSONObject code = core.get("joinCode", data.optString("code"));
            core.answer("joinByCodeResult", code == null ? new JSONObject()
                    : new JSONObject().put("uri", code.optString("uri")).put("kind", code.optString("kind")));
        });
        // a sent contact invite withdrawn (or a received one declined)
        core.on("removePendingContact", data -> core.remove("pendingContact", new JSONObject().put("id", data.getString("id"))));
    }
}
