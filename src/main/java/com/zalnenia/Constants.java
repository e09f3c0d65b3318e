package com.zalnenia;

/** App constants. */
public final class Constants {
    /** The device's default notification sound. */
    public static final String DEFAULT_NOTIFICATION_SOUND = "content://settings/system/notification_sound";
    /** The app-store page of the meetings app. */
    public static final String MEETINGS_INSTALL_URL = "market://search?q=meetings";

    private Constants() {
    }
}
