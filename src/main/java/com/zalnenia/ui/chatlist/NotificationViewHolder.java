/*
 * Holds the image, text and delete button of one channel notification row, filled in by the
 * adapter's createItemView and stored as the row view's tag.
 */
package com.zalnenia.ui.chatlist;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.ui.SquaredObservingImageView;

final class NotificationViewHolder {
    SquaredObservingImageView image;
    TextView text;
    ImageView deleteButton;
    final ChannelNotificationHost host;

    private NotificationViewHolder(ChannelNotificationHost host) {
        this.host = host;
    }

    NotificationViewHolder(ChannelNotificationHost host, byte b) {
        this(host);
    }
}
