/*
 * Builds the PendingIntents a notification fires on tap: one opens a conversation by its uri, the
 * other opens the main screen on a sliding-menu section. Both are immutable and start a new task.
 */
package com.zalnenia.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.data.BbmdsModel;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.MainActivity;

/**
 * What a tap on a notification opens.
 */
public final class NotificationIntents {
    private NotificationIntents() {
    }

    /** Opens the conversation; takes its id or its whole uri. */
    public static PendingIntent conversationIntent(Context context, String conversationId) {
        // The uri is rebuilt from the input's last path segment, so the request code below depends
        // only on that segment.
        String uri = BbmdsModel.buildConversationUri(BbmdsModel.lastPathSegment(conversationId));
        Intent intent = new Intent(context, ConversationActivity.class).putExtra("conversation_uri", uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntents are matched by request code and intent, not extras, so hashing the uri
        // keeps each conversation's intent apart; FLAG_UPDATE_CURRENT refreshes only a matching
        // one.
        return PendingIntent.getActivity(context, uri.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the main screen on the given sliding-menu item. */
    public static PendingIntent menuIntent(Context context, int slideMenuItemId) {
        Intent intent = new Intent(context, MainActivity.class).setAction(MainActivity.ACTION_SECTION_CHANGED)
                .putExtra(MainActivity.EXTRA_ACTIVE_SECTION, slideMenuItemId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The menu item id is the request code, so each section has its own PendingIntent.
        return PendingIntent.getActivity(context, slideMenuItemId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
