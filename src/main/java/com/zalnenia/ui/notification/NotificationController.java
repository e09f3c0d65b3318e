package com.zalnenia.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zalnenia.IdUtil;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.observable.AbstractSystemNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's status-bar notifications. It watches the core's lists: each unread system message, and
 * each chat whose last message is an unread incoming missed call (a CallEvent message whose data has
 * "callEvent": "missed", and "video": true for a video call), gets its notification source once;
 * the source publishes itself when it has what it shows.
 */
public final class NotificationController {
    static final String CHANNEL_ID = "messages";

    private final Context context;
    private final BbmdsModel model;
    private final NotificationManager manager;
    private final Map<String, NotificationSource> sources = new HashMap<>();
    /** The system messages and missed-call messages already given a source. */
    private final Set<String> known = new HashSet<>();

    private final AbstractSystemNotification watcher = new AbstractSystemNotification((byte) 0) {
        @Override
        protected void update() {
            findNew();
        }
    };

    public NotificationController(Context context, BbmdsModel model) {
        this.context = context;
        this.model = model;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void start() {
        watcher.activate();
    }

    private void findNew() {
        for (SystemMessage message : model.getSystemMessages().get()) {
            if (!message.isRead && known.add("system|" + message.id)) {
                SystemMessageNotification source = new SystemMessageNotification(this, message);
                sources.put(message.id, source);
                source.activate();
            }
        }
        for (Chat chat : model.getChats().get()) {
            Message2 last = model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId);
            if (last.incoming && last.type == MessageType.CallEvent && last.deliveryState != DeliveryState.Read
                    && "missed".equals(last.data.optString("callEvent")) && known.add(last.getId())) {
                MissedCallNotification source = new MissedCallNotification(this, last);
                source.isVideoCall = last.data.optBoolean("video");
                sources.put(IdUtil.toConversationId(last.conversationUri), source);
                source.activate();
            }
        }
    }

    /** Posts (or updates) the notification of the source registered under the key. */
    public void publish(String key) {
        NotificationSource source = sources.get(key);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(source.getIconResId() == -1 ? R.drawable.notification_default_icon : source.getIconResId())
                .setContentTitle(source.getTitle())
                .setContentText(source.getMessage())
                .setLargeIcon(source.getLargeIcon())
                .setContentIntent(source.getContentIntent())
                .setAutoCancel(true);
        NotificationAction action = source.getAction();
        if (action != null) {
            builder.addAction(action.icon, action.title, action.intent);
        }
        manager.notify(String.valueOf(source.getType()), source.getId().intValue(), builder.build());
    }
}
