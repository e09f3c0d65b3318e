package com.zalnenia.util;

import android.app.Activity;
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
                .putExtra("postId", postId).putExtra("bbm_channel_uri", channelUri).putExtra("showComments", showComments)
                .putExtra("fromChat", fromChat).putExtra("postJson", postJson);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }
    // A channel comment's report state
    /** Shows the report icon once the comment was reported (by the user or anyone) and the count of reports. */
    public static void showReportState(com.zalnenia.data.Channel channel, boolean reportedBy, long reportCount, android.widget.ImageView icon, android.widget.TextView count) {
        icon.setVisibility(reportedBy || reportCount > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        count.setVisibility(reportCount > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        count.setText(Long.toString(reportCount));
    }
    // The channel, post and comments screens the feed opens; dismissing a channel notification
    /** Opens a channel's details screen (the channel screens' extra "bbm_channel_uri"). */
    public static void openChannel(Context context, String channelUri) {
        start(context, new Intent().setClassName(context, "com.zalnenia.ui.activities.ChannelDetailsActivity").putExtra("bbm_channel_uri", channelUri));
    }

    public static void openPost(Context context, String postId, String channelUri, boolean showComments) {
        openChannelPost(context, postId, channelUri, showComments, false, null);
    }

    public static void openPostComments(Context context, String postId, String channelUri, boolean showComments) {
        openChannelPost(context, postId, channelUri, showComments, false, null);
    }

    /** Removes a channel notification from the core's "notification" list. */
    public static void dismissNotification(String key) {
        try {
            Alaska.getBbmdsModel().send(com.zalnenia.data.ConversationRequests.listRemove(java.util.Collections.singletonList(new org.json.JSONObject().put("key", key)), "notification"));
        } catch (org.json.JSONException e) {
            Logger.error(e);
        }
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }
    // A contact's profile, opened from a chat
    public static void openProfile(Activity activity, String userUri, boolean fromConversation) {
        start(activity, new Intent().setClassName(activity, "com.zalnenia.ui.activities.ProfileActivity")
                .putExtra("user_uri", userUri).putExtra("from_conv", fromConversation));
    }
}
