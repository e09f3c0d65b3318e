package com.zalnenia.ui.activities;

import com.zalnenia.Logger;

final class HardwareMenuListener implements com.slidingmenu.lib.SlidingMenu.OnOpenListener {
    final GroupPictureCommentsActivity activity;

    HardwareMenuListener(GroupPictureCommentsActivity groupPictureCommentsActivity) {
        activity = groupPictureCommentsActivity;
    }

    @Override
    public final void onOpen() {
        Logger.userAction("onHardwareMenuButtonClicked", GroupPictureCommentsActivity.class);
        // With a menu open, the key closes it; otherwise it opens the overflow menu.
        if (activity.helper.slidingMenu.isMenuShowing()) {
            activity.helper.slidingMenu.showContent(true);
        } else {
            activity.showOverflowMenu();
        }
    }
}
