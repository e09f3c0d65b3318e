/*
 * Decides whether the current user may delete the shown picture. After confirming that the group,
 * the picture and its author's contact all exist, it compares the current user's uri with the
 * author's; an admin or the author gets canDelete true and a delete item in the menu, anyone else
 * false. DeletePictureTask later reads canDelete.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.util.TriState;

final class PictureAccessTask extends Monitor {
    final GroupPictureCommentsActivity activity;

    PictureAccessTask(GroupPictureCommentsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final boolean check() {
        Group appEntry = Alaska.getGroupManager().getGroup(this.activity.groupUri);
        if (appEntry.exists != TriState.YES) {
            // Any record not yet existing returns false and leaves canDelete unchanged.
            return false;
        }
        GroupPicture picture = Alaska.getGroupManager().getGroupPicture(this.activity.pictureUri, this.activity.groupUri);
        if (picture.exists != TriState.YES) {
            return false;
        }
        GroupContact details = Alaska.getGroupManager().getContact(picture.authorUri);
        if (details.exists != TriState.YES) {
            return false;
        }
        String userUri = Alaska.getBbmdsModel().getCurrentUserUri();
        String ownerUri = details.userUri;
        // Admins and the picture's owner may delete it
        if ((appEntry.isAdmin == true) || (userUri.equalsIgnoreCase(ownerUri))) {
            this.activity.canDelete = true;
            GroupPictureCommentsActivity commentsActivity = activity;
            OverflowMenu menu = this.activity.overflowMenu;
            GroupPictureCommentsActivity.createDeleteItem(commentsActivity);
        } else {
            this.activity.canDelete = false;
        }
        return true;
    }
}
