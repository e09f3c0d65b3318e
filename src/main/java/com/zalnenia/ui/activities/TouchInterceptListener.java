package com.zalnenia.ui.activities;

import com.zalnenia.ui.TouchInterceptCallback;

final class TouchInterceptListener implements TouchInterceptCallback {
    final GroupPictureCommentsActivity activity;

    TouchInterceptListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInterceptChanged(boolean intercept) {
        // Both access$1700 and the intercept flag get the inverse of intercept: intercepting turns
        // them off and releasing turns them back on.
        if (intercept) {
            GroupPictureCommentsActivity.updateFooterVisibility(this.activity, false);
            this.activity.E.b.setTouchInterceptEnabled(false);
            return;
        }
        GroupPictureCommentsActivity.updateFooterVisibility(this.activity, true);
        this.activity.E.b.setTouchInterceptEnabled(true);
    }
}
