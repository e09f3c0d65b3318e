/*
 * Opens channel details for the title helper's conversation once the chat has loaded. It returns
 * false while the load state is MAYBE, and ends without opening anything for a blocked chat.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;

import com.zalnenia.data.Chat;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TriState;

final class ChannelDetailsTask extends Monitor {
    final ConversationTitleHelper owner;

    ChannelDetailsTask(ConversationTitleHelper conversationTitleHelper) {
        this.owner = conversationTitleHelper;
    }

    @Override
    protected final boolean check() {
        Chat chat = this.owner.activity.conversationObserver.get();
        if (chat.loadState == TriState.MAYBE) {
            return false;
        }
        if (chat.isBlocked) {
            return true;
        }
        Intent intent = new Intent(this.owner.activity, ChannelDetailsActivity.class);
        // The channel is passed to ChannelDetailsActivity by its chat uri under the
        // "bbm_channel_uri" extra.
        intent.putExtra("bbm_channel_uri", chat.uri);
        this.owner.activity.startActivity(intent);
        return true;
    }
}
