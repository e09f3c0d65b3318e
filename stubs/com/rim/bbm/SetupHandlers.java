/*
 * Stand-in for the messaging core service, continued: account setup. A fresh core holds the
 * globals bbidState {credentials: "Unknown"} and setupState {state: "NotRequested"}. The handlers
 * apply the app's setup requests to them: credentials with a token verify the account (this core
 * cannot ask the sign-in service, so any token is taken) and make its user the local user;
 * bbidVerified sets a new account up; deviceSwitch reports the transfer, then, a second later,
 * moves the account's PIN to this device and finishes setup;
 * retrySetup starts setup again. An account set up holds the default category "Contacts" (the
 * global defaultCategory names it), and its updates service is on (the global serviceStatus). The phone-book upload (iceberg) is matched against the users the
 * core knows by their "phone" or "email"; each match joins the "icebergContact" list.
 */
package com.rim.bbm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SetupHandlers {
    /** How long the service takes to move an account from another device. */
    private static final long TRANSFER_MS = 1000;

    private SetupHandlers() {
    }

    static void install(final BbmCore core) {
        try {
            setupState(core, "NotRequested", "");
            bbidState(core, "Unknown");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        core.on("bbidCredentials", data -> {
            String account = data.optString("ecoId", data.optString("username"));
            if (data.optString("token").isEmpty() || account.isEmpty()) {
                bbidState(core, "Unknown");
                return;
            }
            String pin = data.optString("pin", value(core, "localPin"));
            String uri = "bbmpim://user/" + account;
            JSONObject user = core.get("user", uri);
            JSONArray pins = user == null ? new JSONArray().put(pin) : user.optJSONArray("pins");
            core.change("user", new JSONObject().put("uri", uri).put("pins", pins == null ? new JSONArray() : pins)
                    .put("friends", user == null ? new JSONArray() : user.optJSONArray("friends"))
                    .put("contactListAccess", true));
            global(core, "localPin", pin);
            global(core, "localUri", uri);
            bbidState(core, "Verified");
        });
        core.on("bbidVerified", data -> setUp(core));
        core.on("deviceSwitch", data -> {
            setupState(core, "Ongoing", "Transferring");
            BbmCore.post(TRANSFER_MS, () -> {
                core.change("user", new JSONObject().put("uri", core.localUri())
                        .put("pins", new JSONArray().put(value(core, "localPin"))));
                setUp(core);
            });
        });
        core.on("retrySetup", data -> setupState(core, "NotRequested", ""));
        core.on("icebergUpload", data -> {
            JSONArray contacts = data.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = new JSONObject(contacts.getJSONObject(i).toString());
                for (JSONObject user : core.list("user")) {
                    if (!user.optString("uri").equals(core.localUri()) && matches(user, contact)) {
                        JSONArray pins = user.optJSONArray("pins");
                        core.change("icebergContact", contact.put("uri", user.optString("uri"))
                                .put("pin", pins == null ? "" : pins.optString(0)));
                    }
                }
            }
        });
    }

    private static void setUp(BbmCore core) throws JSONException {
        if (core.get("global", "defaultCategory") == null) {
            long id = core.newId();
            core.add("category", new JSONObject().put("id", id).put("name", "Contacts"));
            global(core, "defaultCategory", id);
            global(core, "serviceStatus", "Enabled");
        }
        setupState(core, "Success", "");
    }

    private static boolean matches(JSONObject user, JSONObject contact) {
        return !contact.optString("phone").isEmpty() && contact.optString("phone").equals(user.optString("phone"))
                || !contact.optString("email").isEmpty() && contact.optString("email").equalsIgnoreCase(user.optString("email"));
    }

    private static String value(BbmCore core, String name) {
        JSONObject entry = core.get("global", name);
        return entry == null ? "" : entry.optString("value");
    }

    private static void global(BbmCore core, String name, Object value) throws JSONException {
        core.change("global", new JSONObject().put("name", name).put("value", value));
    }

    private static void bbidState(BbmCore core, String credentials) throws JSONException {
        global(core, "bbidState", new JSONObject().put("credentials", credentials));
    }

    private static void setupState(BbmCore core, String state, String progressMessage) throws JSONException {
        global(core, "setupState", new JSONObject().put("state", state).put("progressMessage", progressMessage));
    }
}
