/*
 * Routes the group chat footer's callbacks to the activity: item 0 sends the message and any other
 * position does nothing. The refresh callback opens the overflow menu, and close finishes the
 * activity.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The group chat footer: send, the menu, back. */
final class FooterActionListener extends FooterListener {
    private final GroupConversationActivity activity;

    FooterActionListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            activity.sendMessage();
        }
    }

    @Override
    public void onRefresh() {
        GroupConversationActivity.openOverflowMenu(activity);
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
