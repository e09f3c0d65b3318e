/*
 * Dismisses one channel notification through Navigator, by the notification's key, when the delete
 * button of its row is tapped.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import com.zalnenia.data.NotificationItem;
import com.zalnenia.util.Navigator;

final class DeleteNotificationClickListener implements View.OnClickListener {
   final ChannelNotificationAdapter adapter;
   final NotificationItem notification;

   DeleteNotificationClickListener(ChannelNotificationAdapter adapter, NotificationItem notification) {
      this.adapter = adapter;
      this.notification = notification;
   }

   @Override
   public final void onClick(View view) {
      Navigator.dismissNotification(this.notification.key);
   }
}
