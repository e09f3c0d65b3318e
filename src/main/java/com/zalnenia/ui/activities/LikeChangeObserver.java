package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.Monitor;

/** Waits until a like or unlike has arrived, then refreshes the menu. */
final class LikeChangeObserver extends Monitor {
    private final GroupPictureCommentsActivity activity;
    /** The like state when the like or unlike was sent. */
    boolean likedBefore;

    LikeChangeObserver(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean check() {
        GroupPicture picture = Alaska.getGroupManager().getGroupPicture(activity.pictureUri, activity.groupUri);
        if (picture.liked == likedBefore) {
            return false;
        }
        activity.picture = picture;
        GroupPictureCommentsActivity.closeOverflowMenu(activity);
        return true;
    }
}
