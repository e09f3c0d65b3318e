package com.zalnenia;

import android.content.SharedPreferences;

/** The app's preferences (the default shared preferences, which the settings screen writes). */
public class AppSettings {
    private final SharedPreferences preferences;

    public AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isReady() {
        return preferences != null;
    }

    public boolean isAttributionDone() {
        return preferences.getBoolean("attribution_done", false);
    }

    public void setAttributionDone() {
        preferences.edit().putBoolean("attribution_done", true).apply();
    }

    /** Whether the enter key sends the message. */
    public boolean isSendEnabled() {
        return preferences.getBoolean("is_send_enabled", false);
    }

    public void setSendEnabled(boolean enabled) {
        preferences.edit().putBoolean("is_send_enabled", enabled).apply();
    }

    public String getNotificationSoundUri() {
        return preferences.getString("notification_sound_uri", Constants.DEFAULT_NOTIFICATION_SOUND);
    }

    /** Whether the app posts its notifications (a missed call, a system message) at all. */
    public boolean isNotificationsEnabled() {
        return preferences.getBoolean("notifications_enabled", true);
    }

    /** The notification light: its position among R.array.pref_led_notifications_colours. */
    public int getNotificationLedColour() {
        return preferences.getInt("notification_led_colour", 0);
    }

    public boolean isNotificationVibrateEnabled() {
        return preferences.getBoolean("notification_vibrate_enabled", false);
    }

    /** Whether a ping vibrates the device (whether or not notifications are on). */
    public boolean isPingVibrateEnabled() {
        return preferences.getBoolean("notification_ping_vibrate_enabled", true);
    }

    /** Whether the ongoing notification stays in the status bar. */
    public boolean isStickyNotificationEnabled() {
        return preferences.getBoolean("sticky_notification", true);
    }

    public boolean shouldShowKeyboard() {
        return preferences.getBoolean("keyboard_always_show_on_enter_conversation", true);
    }

    public boolean useNewLayout() {
        return preferences.getBoolean("use_new_message_layout", false);
    }
}
