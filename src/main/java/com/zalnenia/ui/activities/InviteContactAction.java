/*
 * Opens the contact picker in group-invite mode and returns its selection to the lobby.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;
import com.zalnenia.groups.Group;

/** Invites contacts picked from the contact list. */
final class InviteContactAction implements Runnable {
    private final GroupLobbyActivity activity;

    InviteContactAction(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The group supplies only its name for the picker.
        Group group = activity.service.getGroup(activity.groupUri);
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra("group_invite", true);
        intent.putExtra("group_uri", activity.groupUri);
        intent.putExtra("group_name", group.name);
        // The maximum and current member counts go to the picker with the group's uri and name.
        intent.putExtra("group_max_member_count", activity.maxMembers);
        intent.putExtra("group_member_count", activity.memberCount.get().intValue());
        intent.putExtra("com.zalnenia.selectall", true);
        // Request code 0 is how the lobby's onActivityResult can tell this result apart.
        activity.startActivityForResult(intent, 0);
    }
}
