package com.zalnenia.ui.activities;

import android.view.View;
import android.view.ViewTreeObserver;

/** Hides the footer while the keyboard is shown; keeps the newest message in view. */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GroupConversationActivity activity;
    private Boolean keyboardWasShown;

    LayoutListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.rootLayout.getRootView();
        // The keyboard takes more than a quarter of the window.
        boolean keyboardShown = root.getHeight() - activity.rootLayout.getHeight() > root.getHeight() / 4;
        // Only a change of the keyboard matters: scrolling lays the list out again.
        if (Boolean.valueOf(keyboardShown).equals(keyboardWasShown)) {
            return;
        }
        keyboardWasShown = keyboardShown;
        boolean atBottom = GroupConversationActivity.isScrolledToBottom(activity);
        GroupConversationActivity.setFooterVisible(activity, !keyboardShown);
        if (atBottom) {
            activity.scrollToLastMessage();
        }
    }
}
