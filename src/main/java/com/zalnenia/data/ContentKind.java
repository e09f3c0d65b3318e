package com.zalnenia.data;

/** MessageExtra.kind. */
public enum ContentKind {
    Unspecified,
    SharedUrl,
    RealtimeLocation,
    DisplayName,
    PersonalMessage,
    NowPlayingMessage,
    Avatar,
    SharedChannelPost,
    PartnerAppContent;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static ContentKind fromString(String name) {
        for (ContentKind value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
