/*
 * Stand-in for the messaging core service, continued: the partner-app requests. The core keeps
 * the partner apps registered with it in its "partnerApp" list (a run or test delivers them as the
 * registration server would); a lookup answers that list, and a token request answers a new
 * one-time token; a pending contact invite is removed.
 */
package com.rim.bbm;

import org.json.JSONObject;

import java.util.UUID;

final class ShareHandlers {
    private ShareHandlers() {
    }

    static void install(final BbmCore core) {
        core.on("partnerApp", data -> core.sendList("partnerApp"));
        core.on("partnerToken", data -> core.answer("partnerToken",
                new JSONObject().put("token", UUID.randomUUID().toString())));
        // a sent contact invite withdrawn (or a received one declined)
        core.on("removePendingContact", data -> core.remove("pendingContact", new JSONObject().put("id", data.getString("id"))));
    }
}
