package com.zalnenia.ui.activities;

import android.view.View;
import android.content.Intent;
import com.zalnenia.groups.GroupChat;

/** Opens the group's conversation from the lobby's chat area. */
final class ChatAreaClickListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;

    ChatAreaClickListener(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The group's chat with the newest message, else its first chat.
        GroupChat newest = null;
        for (GroupChat chat : activity.service.getChats().get()) {
            // Chats of other groups are skipped, and the strict greater-than keeps the earlier
            // chat when times are equal.
            if (chat.groupUri.equals(activity.groupUri) && (newest == null || chat.lastMessageTime > newest.lastMessageTime)) {
                newest = chat;
            }
        }
        // When the group has no chat, the tap does nothing.
        if (newest != null) {
            Intent intent = new Intent(activity, GroupConversationActivity.class);
            intent.putExtra("groupConversationUri", newest.uri);
            // Passed as "groupUri", which BaseActivity.onCreate reads into the new screen's
            // groupUri field.
            intent.putExtra("groupUri", activity.groupUri);
            activity.startActivity(intent);
        }
    }
}
