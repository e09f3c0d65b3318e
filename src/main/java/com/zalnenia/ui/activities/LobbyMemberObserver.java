package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.util.NameFormat;
import com.zalnenia.util.TriState;

/** Refreshes the lobby header from the group: icon, name, description, member count, invite rights. */
final class LobbyMemberObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;

    LobbyMemberObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        Group group = activity.service.getGroup(activity.groupUri);
        if (group.exists != TriState.YES) {
            return;
        }
        if (activity.groupIcon != null) {
            if (group.iconPath.isEmpty()) {
                activity.groupIcon.setImageResource(R.drawable.default_group_icon);
            } else {
                activity.groupIcon.setObservableImage(group.iconPath);
            }
            activity.groupName.setText(group.name);
            activity.groupDescription.setText(NameFormat.formatGroupDescription(activity, group));
            activity.memberCountText.setText(String.valueOf(group.members.size()));
        }
        activity.maxMembers = (int) group.maxMembers;
        activity.showInvite = group.isAdmin || group.membersCanInvite;
    }
}
