package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;

/** Tells the group that the user is writing, at most every few seconds, and when the user stops. */
final class TypingNotifier {
    /** At most one "is writing" notice in this many milliseconds. */
    private static final long INTERVAL = 5000L;
    private final String conversationUri;
    private final int kind;
    private long lastNotice;

    /** kind 1 is a group conversation. */
    TypingNotifier(String conversationUri, int kind) {
        this.conversationUri = conversationUri;
        this.kind = kind;
    }

    /** The user typed. */
    void typing() {
        long now = System.currentTimeMillis();
        if (kind == 1 && now - lastNotice >= INTERVAL) {
            lastNotice = now;
            send(true);
        }
    }

    /** The message was sent: the user is no longer writing. */
    void reset() {
        stop();
    }

    /** The user left the chat, or stopped. */
    void stop() {
        if (lastNotice != 0L) {
            lastNotice = 0L;
            send(false);
        }
    }

    private void send(boolean typing) {
        ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.typing(conversationUri, typing));
    }
}
