/*
 * On each update the lists caption is rebuilt with String.format, filling the
 * group_lobby_lists_multiple string with the current number of the group's lists. That string must
 * take one integer argument, and the same wording is used for any count, 0 and 1 included.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.R;

/** Shows the number of the group's lists in the lobby. */
final class LobbyListCountObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;

    LobbyListCountObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        activity.listCaption.setText(String.format(activity.getString(R.string.group_lobby_lists_multiple),
                activity.service.getLists(activity.groupUri).get().size()));
    }
}
