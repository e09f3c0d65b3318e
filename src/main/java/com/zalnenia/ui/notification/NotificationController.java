package com.zalnenia.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.zalnenia.Alaska;
import com.zalnenia.AppSettings;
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
 * the source publishes itself when it has what it shows. It follows the settings screen: nothing is
 * posted while notifications are off, a notification has the chosen sound, light and vibration, an
 * ongoing notification stays while the sticky one is on, and a new incoming ping vibrates while ping
 * vibrate is on.
 */
public final class NotificationController {
    static final String CHANNEL_ID = "messages";
    private static final String STICKY_CHANNEL_ID = "sticky";
    private static final int STICKY_ID = 1;
    /** The lights, in the order of R.array.pref_led_notifications_colours; past them, "Off". */
    private static final int[] LED_COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
    private static final long[] VIBRATION = {0, 300, 200, 300};

    private final Context context;
    private final BbmdsModel model;
    private final NotificationManager manager;
    private final Map<String, NotificationSource> sources = new HashMap<>();
    /** The system messages and missed-call messages already given a source, and the pings already felt. */
    private final Set<String> known = new HashSet<>();

    private final SharedPreferences.OnSharedPreferenceChangeListener stickySwitch = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if ("sticky_notification".equals(key)) {
                showSticky();
            }
        }
    };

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(STICKY_CHANNEL_ID,
                    context.getString(R.string.settings_sticky_notification), NotificationManager.IMPORTANCE_MIN));
        }
    }

    public void start() {
        watcher.activate();
        Alaska.getPreferences().registerOnSharedPreferenceChangeListener(stickySwitch);
        showSticky();
    }

    /** The ongoing notification, there while the sticky setting is on; a tap opens the chats. */
    private void showSticky() {
        if (!Alaska.getSettings().isStickyNotificationEnabled()) {
            manager.cancel(STICKY_ID);
            return;
        }
        manager.notify(STICKY_ID, builder(STICKY_CHANNEL_ID).setSmallIcon(R.drawable.notification_default_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_sticky_text))
                .setContentIntent(NotificationIntents.menuIntent(context, R.id.slide_menu_item_main_chats))
                .setOngoing(true).build());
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
            if (last.incoming && last.type == MessageType.Ping && last.deliveryState != DeliveryState.Read
                    && known.add(last.getId()) && Alaska.getSettings().isPingVibrateEnabled()) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION, -1);
            }
        }
    }

    private Notification.Builder builder(String channelId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    }

    /**
     * The channel of notifications with this sound, light and vibration: from Android 8 on, these
     * are the channel's, and a channel keeps those it was made with.
     */
    private String channel(Uri sound, int colour, long[] vibration) {
        String id = CHANNEL_ID + "|" + sound + "|" + colour + "|" + (vibration != null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id,
                    context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableLights(colour != 0);
            channel.setLightColor(colour);
            channel.enableVibration(vibration != null);
            channel.setVibrationPattern(vibration);
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * Posts (or updates) the notification of the source registered under the key, with the sound,
     * light and vibration chosen in the settings; nothing while notifications are off.
     */
    public void publish(String key) {
        AppSettings settings = Alaska.getSettings();
        if (!settings.isNotificationsEnabled()) {
            return;
        }
        NotificationSource source = sources.get(key);
        String sound = settings.getNotificationSoundUri();
        Uri soundUri = sound.isEmpty() ? null : Uri.parse(sound);
        int led = settings.getNotificationLedColour();
        int colour = led < LED_COLOURS.length ? LED_COLOURS[led] : 0;
        long[] vibration = settings.isNotificationVibrateEnabled() ? VIBRATION : null;
        Notification.Builder builder = builder(channel(soundUri, colour, vibration));
        builder.setSound(soundUri).setVibrate(vibration);
        if (colour != 0) {
            builder.setLights(colour, 1000, 2000);
        }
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
