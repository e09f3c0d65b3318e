/*
 * Redraws the group chat header each time the notification runs update. It reads the group for the
 * activity's group URI and stops unless its exists state is YES. Otherwise it sets the icon (the
 * default drawable when the icon path is empty), the name and the member count. It also refreshes
 * the writing indicator, shows the protected hint for protected groups and scrolls back to the
 * last message.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.TriState;

/** Refreshes the group chat header from the group: icon, name, members, description. */
final class ConversationObserver extends AbstractSystemNotification {
    private final GroupConversationActivity activity;

    ConversationObserver(GroupConversationActivity activity) {
        super((byte) 0);
        this.activity = activity;
    }

    @Override
    protected void update() {
        Group group = Alaska.getGroupManager().getGroup(activity.groupConversationUri);
        if (group.exists != TriState.YES) {
            return;
        }
        // Read before any header view changes, so the scroll at the end depends on where the list
        // stood before this update, not after it.
        boolean atBottom = GroupConversationActivity.isScrolledToBottom(activity);
        if (group.iconPath.isEmpty()) {
            activity.groupIcon.setImageResource(R.drawable.default_group_icon);
        } else {
            activity.groupIcon.setObservableImage(group.iconPath);
        }
        activity.groupName.setText(group.name);
        activity.groupMemberNumber.setText(String.valueOf(group.members.size()));
        activity.updateWritingIndicator();
        if (group.isProtected) {
            GroupConversationActivity.showProtectedHint(activity);
        }
        if (atBottom) {
            activity.scrollToLastMessage();
        }
    }
}
