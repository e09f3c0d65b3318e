/*
 * On each update it reads the picture afresh from the group manager, using the activity's picture
 * and group uris. It then shows or hides the like indicator from that picture's liked flag.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.Alaska;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.AbstractSystemNotification;

/** Shows the like mark while the user likes the picture. */
final class LikesObserver extends AbstractSystemNotification {
    private final GroupPictureCommentsActivity activity;

    LikesObserver(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        // Reading fresh here, instead of using activity.picture, makes the mark follow the current
        // state.
        GroupPicture picture = Alaska.getGroupManager().getGroupPicture(activity.pictureUri, activity.groupUri);
        activity.likeIndicator.setVisibility(picture.liked ? View.VISIBLE : View.GONE);
    }
}
