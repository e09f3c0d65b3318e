/*
 * On each update it counts the service's chats whose groupUri equals this lobby's group and gives
 * that count to the chat area. It then sets the chat mark from the group's unread flag.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.observable.AbstractSystemNotification;
import android.view.View;
import com.zalnenia.groups.GroupChat;

/** Shows the group's chats in the lobby, with the "new" mark while a message is unread. */
final class LobbyChatObserver extends AbstractSystemNotification {
    private final GroupLobbyActivity activity;

    LobbyChatObserver(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        int count = 0;
        // Every chat is scanned and only this group's are counted; for example, three chats with
        // two in this group give 2.
        for (GroupChat chat : activity.service.getChats().get()) {
            if (chat.groupUri.equals(activity.groupUri)) {
                count++;
            }
        }
        GroupLobbyActivity.updateChatArea(activity, count);
        activity.groupChatSplat.setVisibility(activity.service.getGroup(activity.groupUri).unread ? View.VISIBLE : View.GONE);
    }
}
