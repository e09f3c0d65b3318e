package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

final class GroupPictureCommentsListener extends FooterListener {
    final GroupPictureCommentsActivity activity;

    GroupPictureCommentsListener(GroupPictureCommentsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }

    @Override
    public final void onItemClicked(int action) {
        // Only action 0 falls through to sendComment, the same call the enter key and menu option
        // 0 make.
        switch (action) {
            default:
                return;
            case 0:
        }
        GroupPictureCommentsActivity.sendComment(this.activity);
    }

    @Override
    public final void onRefresh() {
        // Refresh opens the overflow menu, as the hardware menu key does.
        this.activity.showOverflowMenu();
    }
}
