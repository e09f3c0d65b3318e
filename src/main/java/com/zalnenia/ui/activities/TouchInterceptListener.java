package com.zalnenia.ui.activities;

import com.zalnenia.ui.TouchInterceptCallback;

final class TouchInterceptListener implements TouchInterceptCallback {
    final GroupPictureCommentsActivity activity;

    TouchInterceptListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInterceptChanged(boolean intercept) {
        // The footer and the intercept flag both get the inverse of intercept: intercepting turns
        // them off and releasing turns them back on.
        if (intercept) {
            GroupPictureCommentsActivity.updateFooterVisibility(this.activity, false);
            this.activity.helper.slidingMenu.setTouchInterceptEnabled(false);
            return;
        }
        GroupPictureCommentsActivity.updateFooterVisibility(this.activity, true);
        this.activity.helper.slidingMenu.setTouchInterceptEnabled(true);
    }
}
