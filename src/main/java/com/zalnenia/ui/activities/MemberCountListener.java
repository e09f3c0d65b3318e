/*
 * Supplies the member count of the lobby's group, looked up anew through the activity's service by
 * groupUri on each compute.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.Listener;

/** The number of members of the lobby's group. */
final class MemberCountListener extends Listener<Integer> {
    private final GroupLobbyActivity activity;

    MemberCountListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer compute() {
        return activity.service.getGroup(activity.groupUri).members.size();
    }
}
