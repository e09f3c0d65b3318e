package com.zalnenia.ui.activities;

import com.zalnenia.ui.EmoticonPanelViewLayout;

/** Hides the footer while the emoticon panel is open. */
final class CommentPanelVisibilityListener implements EmoticonPanelViewLayout.VisibilityListener {
    private final GroupListsCommentActivity activity;

    CommentPanelVisibilityListener(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        GroupListsCommentActivity.setFooterVisible(activity, !visible);
    }
}
