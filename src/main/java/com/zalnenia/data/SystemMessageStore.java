package com.zalnenia.data;

/**
 * The core model's system messages as the device marks them: a message shown to the user reads as
 * read at once, before the core's own change arrives.
 */
public final class SystemMessageStore {
    private final ActionDispatcher model;

    public SystemMessageStore(ActionDispatcher model) {
        this.model = model;
    }

    public void markRead(String id) {
        model.getSystemMessage(id).isRead = true;
    }

    /** Tells the observers of the system messages to read them again. */
    public void refresh() {
        model.getSystemMessages().invalidate();
    }
}
