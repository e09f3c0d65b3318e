package com.zalnenia.ui.notification;

import android.app.PendingIntent;

/**
 * A button on a notification: its icon, its title and what it starts.
 */
public final class NotificationAction {
    final int icon;
    final CharSequence title;
    final PendingIntent intent;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
