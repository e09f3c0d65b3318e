/*
 * Opens what a channel notification points to when its image or text is tapped. It first dismisses
 * the notification by key, then reads the channel URI and post id from its JSON data.
 * Favourite-post notifications open the channel, and every other type opens the post in that
 * channel. A JSON read failure is logged, and navigation still goes ahead with whichever values
 * were read, possibly null.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.data.NotificationItem;
import com.zalnenia.data.NotificationType;
import com.zalnenia.util.Navigator;

import org.json.JSONException;

public final class NotificationClickListener implements View.OnClickListener {
   final ChannelNotificationHost host;
   private final NotificationItem notification;

   public NotificationClickListener(ChannelNotificationHost host, NotificationItem notification) {
      this.host = host;
      this.notification = notification;
   }

   @Override
   public final void onClick(View view) {
      Navigator.dismissNotification(this.notification.key);
      String channelUri = null;
      String postId = null;
      try {
         channelUri = this.notification.data.getString("channelUri");
         postId = this.notification.data.getString("postId");
      } catch (JSONException e) {
        Logger.error(e);
      }
      if (this.notification.type == NotificationType.FavoriteChannelPost) {
         Navigator.openChannel((Context) host.context, channelUri);
      } else {
         Navigator.openPost(this.host.context, postId, channelUri, false);
      }
   }
}
