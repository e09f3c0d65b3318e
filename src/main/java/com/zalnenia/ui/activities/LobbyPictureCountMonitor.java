package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;

/** Waits until the group's pictures have arrived, then shows them in the lobby. */
final class LobbyPictureCountMonitor extends Monitor {
    private final GroupLobbyActivity activity;

    LobbyPictureCountMonitor(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean check() {
        Result<GroupPicture> pictures = activity.service.getGroupPictures(activity.groupUri);
        if (pictures.isPending()) {
            return false;
        }
        GroupLobbyActivity.updatePictureArea(activity, pictures.get().size());
        return true;
    }
}
