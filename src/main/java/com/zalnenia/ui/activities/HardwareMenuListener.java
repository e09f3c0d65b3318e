package com.zalnenia.ui.activities;

import com.zalnenia.Logger;

final class HardwareMenuListener implements com.slidingmenu.lib.a.b {
    final GroupPictureCommentsActivity activity;

    HardwareMenuListener(GroupPictureCommentsActivity groupPictureCommentsActivity) {
        activity = groupPictureCommentsActivity;
    }

    @Override
    public final void a() {
        Logger.userAction("onHardwareMenuButtonClicked", GroupPictureCommentsActivity.class);
        // If E.b.b() is true, c(true) is called. Otherwise the key makes the same
        // access$3200 call as refresh.
        if (activity.E.b.b()) {
            activity.E.b.c(true);
        } else {
            activity.showOverflowMenu();
        }
    }
}
