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

    public boolean shouldShowKeyboard() {
        return preferences.getBoolean("keyboard_always_show_on_enter_conversation", true);
    }

    public boolean useNewLayout() {
        return preferences.getBoolean("use_new_message_layout", false);
    }
}
