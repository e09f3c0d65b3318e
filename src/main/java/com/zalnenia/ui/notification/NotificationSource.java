package com.zalnenia.ui.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One status-bar notification as NotificationController publishes it.
 */
interface NotificationSource {
    /** An extra button, or null. */
    NotificationAction getAction();

    String getTitle();

    String getMessage();

    Bitmap getLargeIcon();

    /** The small icon, or -1 for the app's default one. */
    int getIconResId();

    Long getId();

    PendingIntent getContentIntent();

    /** The kind of notification: 8 a missed call, 12 a system message. */
    int getType();
}
