package com.zalnenia.ui.activities;

/** Scrolls the chat to its newest message. */
final class ScrollToLastRunnable implements Runnable {
    private final GroupConversationActivity activity;

    ScrollToLastRunnable(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollToLastMessage();
    }
}
