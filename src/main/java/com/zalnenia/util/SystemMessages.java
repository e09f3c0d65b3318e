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
 * service, "bbm:system", nor a partner app), its text, and the acknowledgement
 * that some of them ask for (shown or not, the message stays unread until the user opens it).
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

    /** The core flags a message that asks for an acknowledgement. */
    public static boolean requiresResponse(SystemMessage message) {
        return message.requiresResponse;
    }

    /** The acknowledgement: {"id", "requiresResponse": false} on the systemMessage list. */
    public static ConversationRequest createResponse(SystemMessage message) {
        JSONObject element = new JSONObject();
        try {
            element.put("id", message.id);
            element.put("requiresResponse", false);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return RequestBase.createListChange(Collections.singletonList(element), "systemMessage");
    }
}
