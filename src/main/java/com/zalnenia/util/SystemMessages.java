package com.zalnenia.util;

import android.text.Html;

import com.zalnenia.Logger;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.data.RequestBase;
import com.zalnenia.data.SystemMessage;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the service's system messages: the user one is about (a sender that is neither the
 * service, "bbm:system", nor a partner app), its text, and the read receipt an unread one needs.
 */
public final class SystemMessages {
    private SystemMessages() {
    }

    public static boolean hasUser(SystemMessage message) {
        String sender = message.sender;
        return !StringUtils.isEmpty(sender) && !"bbm:system".equalsIgnoreCase(sender) && !sender.startsWith("partner-app:");
    }

    public static String getUserId(SystemMessage message) {
        return message.sender;
    }

    /** The HTML content as is, or as plain text. */
    public static String getText(SystemMessage message, boolean html) {
        return html ? message.content : Html.fromHtml(message.content, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static boolean requiresResponse(SystemMessage message) {
        return !message.isRead;
    }

    /** Marks the message read: {"id", "read": true} on the systemMessage list. */
    public static ConversationRequest createResponse(SystemMessage message) {
        JSONObject element = new JSONObject();
        try {
            element.put("id", message.id);
            element.put("read", true);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return RequestBase.createListChange(Collections.singletonList(element), "systemMessage");
    }
}
