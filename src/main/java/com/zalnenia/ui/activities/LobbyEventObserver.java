/*
 * On each update the events area gets the number of this group's events. The event mark is hidden
 * every time, whatever the events are.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import android.view.View;

/** Shows the group's events in the lobby. */
final class LobbyEventObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;

    LobbyEventObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        GroupLobbyActivity.updateEventsArea(activity, activity.service.getEvents(activity.groupUri).get().size());
        activity.groupEventSplat.setVisibility(View.GONE);
    }
}
