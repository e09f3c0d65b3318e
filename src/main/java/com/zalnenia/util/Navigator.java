package com.zalnenia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.Chat;

/** Opens the app's screens with their extras, and answers questions about what a screen may do. */
public final class Navigator {
    private Navigator() {
    }

    /** A chat nobody can write in: a blocked chat, or a channel chat whose channel takes no replies. */
    public static boolean isReadOnly(Chat chat) {
        return chat.isBlocked || (chat.isChannel && Alaska.getBbmdsModel().getChannel(chat.uri).replyDisabled);
    }

    /** Opens a channel post (the post screen of the channel screens), with the post's JSON as it was shared. */
    public static void openChannelPost(Context context, String postId, String channelUri, boolean showComments, boolean fromChat, String postJson) {
        Intent intent = new Intent().setClassName(context, "com.zalnenia.ui.activities.ViewChannelPostActivity")
                .putExtra("postId", postId).putExtra("channelUri", channelUri).putExtra("showComments", showComments)
                .putExtra("fromChat", fromChat).putExtra("postJson", postJson);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }
}
