package com.zalnenia;

import com.zalnenia.data.BbmdsModel;

/** Ids derived from the core's uris. */
public final class IdUtil {
    private IdUtil() {
    }

    /** The notification id of a conversation: the last segment of its uri, as the core keys it. */
    public static String toConversationId(String conversationUri) {
        return BbmdsModel.lastPathSegment(conversationUri);
    }
}
