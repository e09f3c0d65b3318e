package com.zalnenia.ui.activities;

import com.zalnenia.ui.EmoticonPanelViewLayout;

/** Hides the footer while the emoticon panel is open. */
final class LowerPanelVisibilityListener implements EmoticonPanelViewLayout.VisibilityListener {
    private final GroupConversationActivity activity;

    LowerPanelVisibilityListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        GroupConversationActivity.setFooterVisible(activity, !visible);
    }
}
