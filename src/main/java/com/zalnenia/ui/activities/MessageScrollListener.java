/*
 * Keeps the activity's hasScrolled flag in step with the list position.
 */
package com.zalnenia.ui.activities;

import android.widget.AbsListView;

/** Notes whether the user has scrolled away from the newest message. */
final class MessageScrollListener implements AbsListView.OnScrollListener {
    private final GroupConversationActivity activity;

    MessageScrollListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recomputed on every scroll callback from the activity's bottom check; the positions
        // passed in are not used.
        activity.hasScrolled = !GroupConversationActivity.isScrolledToBottom(activity);
    }
}
