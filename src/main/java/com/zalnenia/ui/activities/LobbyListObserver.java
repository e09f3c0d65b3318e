package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.groups.GroupList;
import com.zalnenia.observable.AbstractSystemNotification;
import java.util.List;

/** Shows the group's latest list in the lobby when the lists change. */
final class LobbyListObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;
    private List<GroupList> shown;

    LobbyListObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        List<GroupList> lists = activity.service.getLists(activity.groupUri).get();
        // The area asks for the items again each time; only a change of the lists redraws it.
        if (!lists.equals(shown)) {
            shown = lists;
            GroupLobbyActivity.updateListArea(activity);
        }
        activity.groupListSplat.setVisibility(View.GONE);
    }
}
