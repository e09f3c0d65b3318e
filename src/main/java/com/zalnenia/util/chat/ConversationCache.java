package com.zalnenia.util.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide state kept per conversation (draft, scroll position, loaded messages), by
 * conversation uri.
 */
public final class ConversationCache {
    static final Map<String, Object> ENTRIES = new ConcurrentHashMap<>();

    private ConversationCache() {
    }

    /** Drops a conversation's state, e.g. after the conversation was deleted. */
    public static void remove(String conversationUri) {
        ENTRIES.remove(conversationUri);
    }
}
