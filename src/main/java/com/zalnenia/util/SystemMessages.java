package com.zalnenia.util;

import com.zalnenia.data.SystemMessage;

/**
 * Helpers for the core's system messages. A message is sent by the service ("bbm:system"), by a
 * partner app ("partner-app:<package>"), or on behalf of a user, whose uri is the sender.
 */
public final class SystemMessages {
    private SystemMessages() {
    }

    /** Whether the message is about a user (its sender is neither the service nor a partner app). */
    public static boolean hasUser(SystemMessage message) {
        return !StringUtils.isEmpty(message.sender) && !message.sender.equalsIgnoreCase("bbm:system")
                && !message.sender.startsWith("partner-app:");
    }

    /** The uri of the user the message is about. */
    public static String getUserId(SystemMessage message) {
        return message.sender;
    }
}
