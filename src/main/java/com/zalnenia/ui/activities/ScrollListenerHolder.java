package com.zalnenia.ui.activities;

/** The scroll registration of the group chat, removed on pause. */
final class ScrollListenerHolder  {
    private final GroupConversationActivity activity;

    ScrollListenerHolder(GroupConversationActivity activity) {
        this.activity = activity;
    }

    /** Nothing else registers on the list; the holder has nothing to remove. */
    void dispose() {
    }
}
