package com.zalnenia.data;

/** NotificationItem.type. */
public enum NotificationType {
    Unspecified,
    FavoriteChannelPost,
    CommentOnPost,
    CommentOnComments;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static NotificationType fromString(String name) {
        for (NotificationType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
