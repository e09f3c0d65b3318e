package com.zalnenia.helper;

import android.app.Activity;
import android.widget.Toast;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.BlockedInvite;
import com.zalnenia.R;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.iceberg.IcebergContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Invitations: to a user by PIN, or to a phone contact by text message or email. */
public final class BlockedListRemover {
    private static BlockedListRemover instance;

    public final Context context;

    private BlockedListRemover(Context context) {
        this.context = context;
    }

    public static synchronized BlockedListRemover getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BlockedListRemover(context.getApplicationContext());
        }
        return instance;
    }

    /** Invites a phone contact who is a user, by PIN: an outgoing pending contact. */
    public void add(IcebergContact contact) {
        try {
            JSONObject invite = new JSONObject().put("id", contact.pin).put("contactId", contact.uri)
                    .put("isOutgoing", true);
            Alaska.getBbmdsModel().dispatch(ConversationRequests.listAdd(Collections.singletonList(invite), "pendingContact"));
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /** Invites a phone contact who is not a user: a text message to the number, else an email. */
    public static void sendInvite(Activity activity, IcebergContact contact) {
        Uri to = contact.phone.isEmpty() ? Uri.parse("mailto:" + contact.email) : Uri.parse("smsto:" + contact.phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, to)
                .putExtra(contact.phone.isEmpty() ? Intent.EXTRA_TEXT : "sms_body", "Join me on the messenger!");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }

    /** Invites a phone contact from the contacts tab: by PIN when they are a user, else by text or email. */
    public void remove(IcebergContact contact, Activity activity) {
        if (contact.hasPin()) {
            add(contact);
        } else {
            sendInvite(activity, contact);
        }
    }

    /** The tag that marks a shared key in a message: the key without its spaces; none for no key. */
    public static String getShareTag(String key) {
        return key.isEmpty() ? "" : "#" + key.replace(" ", "");
    }

    /** A text message to the number (any, when null) with the body; null when no app sends texts. */
    public static Intent createSmsIntent(Activity activity, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number))).putExtra("sms_body", body);
        return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
    }
    // Contacts picked for an invite to a channel
    public static void startForResult(Activity activity, int requestCode, String channelUri) {
        try {
            activity.startActivityForResult(new Intent().setClassName(activity, "com.zalnenia.ui.activities.SelectContactActivity")
                    .putExtra("channel_invite", true).putExtra("channel_uri", channelUri), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }

    /** Unblocks the users: removes every blocked-list entry that names one of them. */
    public static void remove(ArrayList<String> userUris) {
        List<JSONObject> entries = new ArrayList<>();
        for (BlockedInvite invite : Alaska.getBbmdsModel().getContactUpdatesCached().get()) {
            if (userUris.contains(invite.userUri)) {
                try {
                    entries.add(new JSONObject().put("userUri", invite.userUri).put("type", invite.type).put("typeUri", invite.typeUri));
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }
        if (!entries.isEmpty()) {
            Alaska.getBbmdsModel().dispatch(ConversationRequests.listRemove(entries, "userBlockedItem"));
        }
    }

    // Group invites and the invite options
    /** The group the next scanned invite is for (set before the scanner starts). */
    public String groupUri;
    public String groupName;

    /** Sends invites to the group to the users (uris or PINs), as the groups service's invitations. */
    public void inviteToGroup(String groupUri, String groupName, java.util.List<String> users) {
        java.util.List<JSONObject> invites = new java.util.ArrayList<>();
        try {
            for (String user : users) {
                invites.add(new JSONObject().put(user.contains(":") ? "userUri" : "pin", user).put("groupName", groupName));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        ((com.zalnenia.groups.ClientRequestQueue) Alaska.getGroupManager()).send(
                com.zalnenia.groups.GroupJsonBuilder.add(invites, "groupInvite").setGroupUri(groupUri));
    }

    /** The contacts picked for a group invite (request 0 of the lobby). */
    public void handleResult(Intent data) {
        java.util.List<String> picked = data.getStringArrayListExtra("com.zalnenia.selectedcontacts");
        if (picked != null && data.getBooleanExtra("group_invite", false)) {
            inviteToGroup(data.getStringExtra("group_uri"), data.getStringExtra("group_name"), picked);
        }
    }

    /** The groups picked (SelectGroupActivity) to invite the contacts it returns to. */
    public void handleGroupsResult(Intent data) {
        java.util.List<String> users = data.getStringArrayListExtra("com.zalnenia.selecteduris");
        for (String groupUri : users == null ? Collections.<String>emptyList() : data.getStringArrayListExtra("com.zalnenia.selectedgroupuri")) {
            inviteToGroup(groupUri, Alaska.getGroupManager().getGroup(groupUri).name, users);
        }
    }

    /** A PIN entered for an invite: to the group when the result carries one. */
    public void handleInviteResult(Intent data, Activity activity) {
        String pin = data.getStringExtra("pin");
        if (pin == null || pin.isEmpty()) {
            return;
        }
        boolean sent = data.getBooleanExtra("group_invite", false);
        if (sent) {
            inviteToGroup(data.getStringExtra("group_uri"), data.getStringExtra("group_name"), Collections.singletonList(pin));
        }
        android.widget.Toast.makeText(activity, activity.getString(sent ? R.string.invite_sent : R.string.share_invite_failed), android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Opens the barcode scanner for an invite to the group named (or a channel). */
    public static void start(Activity activity, int requestCode, String groupName, boolean channel) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN")
                .setClass(activity, com.google.zxing.client.android.CaptureActivity.class)
                .putExtra("SCAN_MODE", "QR_CODE_MODE").putExtra("group_name", groupName).putExtra("channel", channel);
        activity.startActivityForResult(intent, requestCode);
    }

    /** A list of ways to invite; the picked one runs its action. */
    public static void showOptions(Activity activity, final java.util.List<com.zalnenia.ui.dialogs.MenuOption> options) {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = activity.getString(options.get(i).labelRes);
        }
        new android.app.AlertDialog.Builder(activity).setItems(labels, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                options.get(which).action.run();
            }
        }).show();
    }

    // Channel invites from the contact picker
    /** Invites the users to the channel with the message: the core's channel invite list gets one each. */
    public void inviteToChannel(String channelUri, String message, java.util.List<String> users) {
        java.util.List<JSONObject> invites = new java.util.ArrayList<>();
        try {
            for (String user : users) {
                invites.add(new JSONObject().put("channelUri", channelUri).put("userUri", user).put("message", message));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        Alaska.getBbmdsModel().send(com.zalnenia.data.ConversationRequests.listAdd(invites, "channelInvite"));
    }
    /** A user's PIN: eight hexadecimal digits. */
    public static boolean isPinCode(String code) {
        return code != null && code.matches("[0-9A-Fa-f]{8}");
    }

    /** An invite code of a PIN link: letters, digits, '-' and '_'. */
    public static boolean isValidInvite(String invite) {
        return invite != null && invite.matches("[A-Za-z0-9_-]+");
    }

    /** A join code of a group or channel: "J" and six letters or digits. */
    public static boolean isJoinCode(String code) {
        return code != null && code.matches("J[0-9A-Z]{6}");
    }

    /** The id of a group in a group link: letters and digits. */
    public static boolean isGroupId(String id) {
        return id != null && id.matches("[A-Za-z0-9]+");
    }

    /** Asks the groups service for what a link names ("group/<id>": the invitations it holds). */
    public static void subscribe(String topic) {
        ((com.zalnenia.groups.ClientRequestQueue) Alaska.getGroupManager()).send(
                com.zalnenia.groups.GroupJsonBuilder.requestList("groupInvite", ""));
    }

    /** Joins the group or channel of the code through the core; the callback opens it or tells the error. */
    public static void joinByCode(Activity activity, String code, final com.zalnenia.ui.activities.JoinCallback callback) {
        final String cookie = java.util.UUID.randomUUID().toString();
        com.zalnenia.data.EntityStore.dispatcher.register(new com.zalnenia.data.EntityStore.Callback() {
            @Override
            public boolean onMessage(com.zalnenia.protocol.ProtocolMessage message) {
                if (!cookie.equals(message.data.optString("cookie"))) {
                    return false;
                }
                if (message.data.optString("uri").isEmpty()) {
                    callback.onError();
                } else {
                    callback.onJoined(message.data.optString("uri"), "channel".equals(message.data.optString("kind")));
                }
                return true;
            }
        });
        Alaska.getBbmdsModel().send(new com.zalnenia.data.ConversationRequest("joinByCode").put("code", code).put("cookie", cookie));
    }

    /** The contact with the PIN opens; anyone else is sent a contact invite. */
    public static void openContact(Activity activity, String pin, com.zalnenia.ui.activities.OpenContactCallback callback) {
        for (com.zalnenia.data.Contact2 contact : Alaska.getBbmdsModel().getContacts().get()) {
            if (contact.pins.contains(pin)) {
                callback.onContact(contact.uri);
                return;
            }
        }
        try {
            JSONObject invite = new JSONObject().put("id", pin).put("isOutgoing", true).put("status", "Pending");
            Alaska.getBbmdsModel().dispatch(ConversationRequests.listAdd(Collections.singletonList(invite), "pendingContact"));
        } catch (JSONException e) {
            Logger.error(e);
        }
        callback.onInvited(pin);
    }
    /** Invites a user who is not a contact (a group member met in the feed): an outgoing pending contact. */
    public static void remove(Activity activity, String userUri, String displayName) {
        try {
            JSONObject invite = new JSONObject().put("id", userUri).put("contactId", userUri).put("isOutgoing", true);
            Alaska.getBbmdsModel().dispatch(ConversationRequests.listAdd(Collections.singletonList(invite), "pendingContact"));
            Toast.makeText(activity, activity.getString(R.string.updates_invite_sent, displayName), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
