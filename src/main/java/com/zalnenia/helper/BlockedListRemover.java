package com.zalnenia.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.iceberg.IcebergContact;

import java.util.Collections;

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

    /** The tag that marks a shared key in a message: the key without its spaces; none for no key. */
    public static String getShareTag(String key) {
        return key.isEmpty() ? "" : "#" + key.replace(" ", "");
    }

    /** A text message to the number (any, when null) with the body; null when no app sends texts. */
    public static Intent createSmsIntent(Activity activity, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number))).putExtra("sms_body", body);
        return intent.resolveActivity(activity.getPackageManager()) == null ? null : intent;
    }
}
