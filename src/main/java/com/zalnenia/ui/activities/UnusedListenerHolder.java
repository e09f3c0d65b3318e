package com.zalnenia.ui.activities;

/** A holder the group chat keeps; nothing reads it. */
final class UnusedListenerHolder  {
    private final GroupConversationActivity activity;

    UnusedListenerHolder(GroupConversationActivity activity) {
        this.activity = activity;
    }


}
