package com.zalnenia.data;

/** Contact.type: what a contact-update feed entry is about. */
public enum ContactFeedType {
    Unspecified,
    PersonalMessage,
    Avatar,
    DisplayName,
    NowPlayingMessage;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static ContactFeedType fromString(String name) {
        for (ContactFeedType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
