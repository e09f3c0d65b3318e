package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupList;
import com.zalnenia.groups.GroupListItem;
import com.zalnenia.observable.AbstractSystemNotification;

/** Redraws the lobby's list area when the latest list's newest item changes. */
final class LobbyListItemObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;
    private GroupListItem shown;

    LobbyListItemObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        GroupList latest = null;
        for (GroupList list : activity.service.getLists(activity.groupUri).get()) {
            if (list.lastUpdated > 0 && (latest == null || list.lastUpdated > latest.lastUpdated)) {
                latest = list;
            }
        }
        if (latest == null) {
            return;
        }
        GroupListItem item = activity.service.getLatestListItem(latest.groupUri, latest.uri);
        // updateListArea asks for the items again: only a changed item redraws the area.
        if (!item.equals(shown)) {
            shown = item;
            GroupLobbyActivity.updateListArea(activity);
        }
    }
}
