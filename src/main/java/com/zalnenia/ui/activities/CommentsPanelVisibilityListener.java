package com.zalnenia.ui.activities;

import com.zalnenia.ui.EmoticonPanelViewLayout;

/** Hides the footer while the emoticon panel is open. */
final class CommentsPanelVisibilityListener implements EmoticonPanelViewLayout.VisibilityListener {
    private final GroupPictureCommentsActivity activity;

    CommentsPanelVisibilityListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        GroupPictureCommentsActivity.updateFooterVisibility(activity, !visible);
    }
}
