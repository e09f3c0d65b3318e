package com.zalnenia;

import com.zalnenia.util.ObservableImage;

/**
 * The conversation (or group picture, as its uri plus "picture") that the user has open: its
 * new messages need no notification.
 */
public final class ConversationTracker {
    public final ObservableImage<String> activeConversation = new ObservableImage<>(null);

    public void setActiveConversation(String uri) {
        activeConversation.set(uri);
    }

    public String getActiveConversation() {
        return activeConversation.get();
    }

    /** Tells the observers of the active conversation to look again. */
    public void refresh() {
        activeConversation.set(activeConversation.get());
    }

    /** Forgets the active conversation. */
    public void reset() {
        activeConversation.set(null);
    }
}
