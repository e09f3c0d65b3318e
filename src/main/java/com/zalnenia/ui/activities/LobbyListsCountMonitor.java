package com.zalnenia.ui.activities;

import com.zalnenia.observable.Monitor;

/** Asks for the group's lists once and waits until they have arrived. */
final class LobbyListsCountMonitor extends Monitor {
    private final GroupLobbyActivity activity;

    LobbyListsCountMonitor(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean check() {
        // Reading the lists asks the service for them once; the monitor ends when they have arrived.
        return !activity.service.getLists(activity.groupUri).isPending();
    }
}
