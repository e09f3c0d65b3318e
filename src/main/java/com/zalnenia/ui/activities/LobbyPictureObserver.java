package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import android.view.View;
import com.zalnenia.groups.GroupPicture;
import java.util.List;

/** Shows the group's pictures in the lobby, with the "new" mark for new pictures or comments. */
final class LobbyPictureObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;

    LobbyPictureObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        List<GroupPicture> pictures = activity.service.getGroupPictures(activity.groupUri).get();
        boolean fresh = false;
        for (GroupPicture picture : pictures) {
            fresh |= picture.isNew || picture.hasNewComments;
        }
        GroupLobbyActivity.updatePictureArea(activity, pictures.size());
        activity.groupPictureSplat.setVisibility(fresh ? View.VISIBLE : View.GONE);
    }
}
