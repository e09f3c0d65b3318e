/*
 * Precondition that waits until the notification list has loaded. It then records which comments
 * on this adapter's channel triggered comment notifications, so that binding those comments can
 * dismiss them.
 */
package com.zalnenia.ui.banner;

import com.zalnenia.Alaska;
import com.zalnenia.data.NotificationItem;
import com.zalnenia.data.NotificationType;
import com.zalnenia.observable.Precondition;
import com.zalnenia.observable.Result;

import java.util.List;

final class PendingCommentsLoader implements Precondition {
    final ChannelPostCommentAdapter adapter;

    PendingCommentsLoader(ChannelPostCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean check() {
        Result result = Alaska.getBbmdsModel().getNotifications();
        boolean loaded;
        // Returns false while the result is still pending and true after one full scan.
        if (!result.isPending()) {
            for (NotificationItem notificationItem : (List<NotificationItem>) result.get()) {
                // Only comment-on-post and comment-on-comments notifications whose channelUri
                // matches this channel are kept.
                if ((notificationItem.type == NotificationType.CommentOnPost || notificationItem.type == NotificationType.CommentOnComments) && this.adapter.channel.uri.equals(notificationItem.data.optString("channelUri"))) {
                    // A later notification with the same trigger comment id replaces the earlier
                    // key.
                    this.adapter.commentIdsByTrigger.put(notificationItem.data.optString("triggerCommentId"), notificationItem.key);
                }
            }
            loaded = true;
        } else {
            loaded = false;
        }
        return loaded;
    }
}
