/*
 * Binds channel notifications into a list with day headers. Each row shows an image and a sentence
 * chosen by notification type, plus click targets that open or dismiss the notification.
 * bindItemView reads the channel URI, the post id and an optional triggering comment id from the
 * item's JSON, then looks up the channel and the comment post in the host's repository. Rows whose
 * channel is unsubscribed, or whose comment is not visible, are skipped. Images come from one
 * cache shared by the two image helpers, so rebinding a row reuses the same data source.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.NotificationItem;
import com.zalnenia.data.NotificationType;
import com.zalnenia.data.Post;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.SquaredObservingImageView;
import com.zalnenia.ui.ListHeaderView;
import com.zalnenia.util.ImageLoader;
import com.zalnenia.util.TaskExecutor;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.DateUtil;
import com.zalnenia.util.TriState;
import com.zalnenia.util.ChannelKeys;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelNotificationAdapter extends ChatsAdapter {
   final ChannelNotificationHost host;
   
   /**
    * Image sources by key. Avatar hashes, notification keys and channel URIs share this one map,
    * and this class never removes an entry, so each source lives as long as the adapter.
    */
   private final android.util.ArrayMap<String, DataSource<ImageSource>> imageCache = new android.util.ArrayMap<>();

   ChannelNotificationAdapter(ChannelNotificationHost host, Context context, DataSource source, TaskExecutor helper) {
      super(context, source, helper);
      this.host = host;
   }

   @Override
   protected final Object getItemKey(Object o) {
      // Rows are identified by the notification key, the same key the click listeners dismiss and
      // the image cache falls back to.
      return ((NotificationItem)o).key;
   }

   @Override
   protected final void bindHeaderView(View view, Object o) {
      // The header object is the age in whole days. 0 gives the today label, 1 gives the yesterday
      // label, and any other value, e.g. 3, is formatted into the past label.
      Long days = (Long)o;
      ListHeaderView headerView = (ListHeaderView)view;
      headerView.setLeftLabel(days.longValue() == 0L ? this.host.context.getResources().getString(R.string.notifications_subtitle_today) : (days.longValue() == 1L ? this.host.context.getResources().getString(R.string.notifications_subtitle_yesterday) : String.format(this.host.context.getResources().getString(R.string.notifications_subtitle_past), days)));

        // The date shown is now minus the day count in milliseconds. 24L forces long arithmetic,
        // so 2 days subtracts 172,800,000 ms with no int overflow.
        headerView.setRightLabel(DateUtil.formatDate(this.host.context, System.currentTimeMillis() - days.longValue() * 24L * 60L * 60L * 1000L, 65556));
    }

    @Override
    protected final void bindItemView(View view, Object o) {
        Post post = null;
        NotificationItem item = (NotificationItem)o;
        NotificationViewHolder holder = (NotificationViewHolder)view.getTag(R.id.view_holder);
        String channelUri = null;
        String postId = null;
        String triggerCommentId;
        
        try {
            channelUri = item.data.getString("channelUri");
            postId = item.data.getString("postId");
            // optString lets the comment id be absent. A missing channelUri or postId throws
            // instead, which leaves the comment id null and skips the comment lookup.
            triggerCommentId = item.data.optString("triggerCommentId");
        } catch (JSONException e) {
            Logger.error(e);
            triggerCommentId = null;
        }
        
        Channel channel = host.app.repository.getChannel(channelUri);
        // An unknown or unsubscribed channel returns before any image, text or listener is set for
        // the row.
        if (channel == null || !channel.subscribed) return;
        
        if (!StringUtils.isBlank(triggerCommentId)) {
            // For comment notifications the post is the triggering comment, found by the key built
            // from channel, post and comment id. A missing or not visible comment returns the same
            // way.
            post = host.app.repository.getPost(ChannelKeys.commentKey(channel.uri, postId, triggerCommentId));
            if (post == null || post.visible != TriState.YES) return;
        }

        // Only these three branches set image and text. A comment type whose post is null, or any
        // other type, gets only the click listeners below.
        if (item.type == NotificationType.FavoriteChannelPost) {
            holder.image.setObservableImage(loadChannelImage(channel));
            // One new post uses the single string with the channel name. A count of e.g. 4 uses
            // the multiple string with both name and count.
            holder.text.setText(item.count == 1L ? String.format(host.context.getResources().getString(R.string.notification_content_favourite_single), channel.name) : String.format(host.context.getResources().getString(R.string.notification_content_favourite_multiple), channel.name, item.count));
        } else if (item.type == NotificationType.CommentOnPost && post != null) {
            if (post.useChannelImage) {
                holder.image.setObservableImage(loadChannelImage(channel));
            } else {
                loadNotificationImage(holder, post, item.key);
            }
            holder.text.setText(item.count == 1L ? String.format(host.context.getResources().getString(R.string.notification_content_comment_on_post_single), post.text) : String.format(host.context.getResources().getString(R.string.notification_content_comment_on_post_multiple), item.count));
        } else if (item.type == NotificationType.CommentOnComments && post != null) {
            if (post.useChannelImage) {
                holder.image.setObservableImage(loadChannelImage(channel));
            } else {
                loadNotificationImage(holder, post, item.key);
            }
            // In the single case, a post that uses the channel image is named by the channel name;
            // any other post is named by its own text.
            holder.text.setText(item.count == 1L ? String.format(host.context.getResources().getString(R.string.notification_content_comment_on_comment_single), post.useChannelImage ? channel.name : post.text) : String.format(host.context.getResources().getString(R.string.notification_content_comment_on_comment_multiple), item.count));
        }

        holder.image.setOnClickListener(new NotificationClickListener(host, item));
        holder.text.setOnClickListener(new NotificationClickListener(host, item));
        holder.deleteButton.setOnClickListener(new DeleteNotificationClickListener(this, item));
    }

   @Override
   protected final View createHeaderView() {
      return new ListHeaderView(host.context);
   }

    @Override
    protected final View createItemView(ViewGroup group, int position) {
        View view = LayoutInflater.from(host.context).inflate(R.layout.fragment_channels_notification_item, group, false);
        NotificationViewHolder holder = new NotificationViewHolder(this.host, (byte) 0);
        
        holder.image = ((SquaredObservingImageView)view.findViewById(R.id.notification_image));
        holder.image.setLimitedLengthAnimation(false);
        holder.text = ((TextView)view.findViewById(R.id.notification_text));
        holder.deleteButton = ((ImageView)view.findViewById(R.id.notification_delete_button));
        // bindItemView reads the holder back from this tag, so a recycled row keeps its looked-up
        // child views.
        view.setTag(R.id.view_holder, holder);
        return view;
    }

    private void loadNotificationImage(NotificationViewHolder holder, Post post, String key) {
        // The layout height, not a measured one, is passed with the attachments to
        // ImageLoader.pick.
        int height = holder.image.getLayoutParams().height;
        DataSource<ImageSource> data = null;
        Contact2 contact = this.host.app.repository.getContact(post.senderUri);
        // A sender with a photo is cached by avatar hash, so all notifications from that sender
        // share one source. Otherwise the attachment image is cached per notification key.
        if (contact != null && contact.hasPhoto == TriState.YES) {
            data = imageCache.get(contact.avatarHash);
            if (data == null) {
                data = host.app.repository.getAvatarFor(contact);
                imageCache.put(contact.avatarHash, data);
            }
        } else {
            data = imageCache.get(key);
            if (data == null) {
                List<JSONObject> attachments = post.attachments;
                // With no attachments nothing is cached, so a later rebind of this row repeats the
                // lookup and falls back to the default avatar again.
                if (attachments != null && attachments.size() > 0) {
                    data = ImageLoader.pick(attachments, height).load(host.context);
                    imageCache.put(key, data);
                }
            }
        }
        if (data != null) {
            holder.image.setObservableImage(data);
        } else {
            holder.image.setImageDrawable(Alaska.getBbmdsModel().imageDrawables.getDefaultAvatar());
        }
    }

    private DataSource<ImageSource> loadChannelImage(Channel channel) {
        // Keyed by channel URI, so every row of the same channel reuses one avatar source.
        DataSource<ImageSource> data = imageCache.get(channel.uri);

        if (data == null) {
            data = host.app.repository.getAvatarForEntry(channel);
            imageCache.put(channel.uri, data);
        }
        return data;
    }
}
