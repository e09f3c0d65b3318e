/*
 * Stand-in for the messaging core service, continued: the handlers of the model's other requests
 * (file, sticker, timed and location messages, broadcasts, visibility, music, pictures, avatars). Each applies the
 * request to the core's lists; avatars are pictures the core was given as files (setAvatar for the
 * local user, or an "avatar" element {userUri, avatarHash, path} delivered as the network would),
 * chats started with a contact and contacts deleted.
 */
package com.rim.bbm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CoreHandlers {
    private CoreHandlers() {
    }

    static void install(final BbmCore core) {
        core.key("avatar", "userUri", "avatarHash");
        core.key("categoryMember", "categoryId", "uri");
        core.key("notification", "key");
        AdHandlers.install(core);
        PaymentHandlers.install(core);
        ConversationHandlers.install(core);
        ShareHandlers.install(core);
        UpdatesHandlers.install(core);
        core.on("sendMessage", data -> {
            JSONObject message = core.addMessage(core.conversationFor(data.getJSONArray("recipients")), core.localUri(),
                    data.optString("text"), false);
            if (data.has("latitude")) {
                // a shared place: kept on the "location" list, which the message names
                String id = Long.toString(core.newId());
                core.add("location", new JSONObject().put("id", id).put("cacheKey", id).put("latitude", data.getString("latitude"))
                        .put("longitude", data.getString("longitude")).put("accuracy", data.optString("accuracy")));
                message.put("locationId", id);
            }
            if (data.has("stickerId")) {
                message.put("data", new JSONObject().put("stickerId", data.getString("stickerId")));
            }
            flag(core, message, data, data.has("latitude") ? "Location" : data.has("stickerId") ? "Sticker"
                    : data.optBoolean("broadcast") ? "Broadcast" : "Text");
        });
        core.on("sendFileMessage", data -> flag(core, core.addMessage(core.conversationFor(new JSONArray().put(data.getString("recipientsUri"))),
                core.localUri(), "", false).put("data", new JSONObject().put("path", data.optString("path"))), data, "FileTransfer"));
        core.on("visibilityChange", data -> global(core, "visibility", data.optString("state")));
        core.on("pictureSupport", data -> global(core, "picturesEnabled", data.optBoolean("enabled")));
        core.on("musicPlayback", data -> {
            JSONObject changes = new JSONObject().put("musicPlayback", data.optString("state"));
            // Stopped music takes the track off the user's status.
            local(core, "Stopped".equals(data.optString("state")) ? changes.put("nowPlaying", new JSONObject()) : changes);
        });
        core.on("nowPlaying", data -> local(core, new JSONObject().put("nowPlaying", data)));
        core.on("setAvatar", data -> {
            String hash = Long.toString(core.newId());
            core.add("avatar", new JSONObject().put("userUri", core.localUri()).put("avatarHash", hash).put("path", data.getString("path")));
            local(core, new JSONObject().put("avatarHash", hash));
        });
        core.on("requestAvatar", data -> {
            JSONObject avatar = core.get("avatar", core.keyOf("avatar", data));
            if (avatar != null) {
                core.answer("avatar", new JSONObject(avatar.toString()));
            }
        });
        // A chat with a contact that has none yet
        core.on("startConversation", data -> core.conversationFor(data.getJSONArray("participants")));
        // a contact deleted: out of the contacts and their categories; with deleteAll, their chat too
        core.on("blockContact", data -> {
            String uri = data.getString("userUri");
            core.add("userBlockedItem", new JSONObject().put("userUri", uri).put("type", "ContactInvitation").put("typeUri", ""));
            core.remove("user", new JSONObject().put("uri", uri));
            for (JSONObject member : core.list("categoryMember")) {
                if (uri.equals(member.optString("uri"))) {
                    core.remove("categoryMember", member);
                }
            }
            if (data.optBoolean("deleteAll")) {
                core.remove("conversation", new JSONObject().put("conversationUri", core.conversationFor(new JSONArray().put(uri))));
            }
        });
        ChannelHandlers.install(core);
        SetupHandlers.install(core);
        SettingsHandlers.install(core);
    }

    /** Gives a sent message its type, and a timed one its "ephemeralMetaData" record. */
    private static void flag(BbmCore core, JSONObject message, JSONObject request, String type) throws JSONException {
        message.put("type", type);
        JSONObject ephemeral = request.optJSONObject("ephemeral");
        if (ephemeral != null) {
            String id = Long.toString(core.newId());
            core.add("ephemeralMetaData", new JSONObject().put("id", id).put("timeout", ephemeral.optInt("viewTime")));
            message.put("data", message.optJSONObject("data") == null ? new JSONObject() : message.getJSONObject("data"));
            message.getJSONObject("data").put("ephemeralMetaDataId", id).put("message", message.optString("text"));
            message.put("messageState", "");
        }
        core.change("message", message);
    }

    private static void global(BbmCore core, String name, Object value) throws JSONException {
        core.change("global", new JSONObject().put("name", name).put("value", value));
    }

    private static void local(BbmCore core, JSONObject changes) throws JSONException {
        core.change("user", changes.put("uri", core.localUri()));
    }
}
