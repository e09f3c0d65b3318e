package com.zalnenia.data;

/** BlockedInvite.type: what is blocked from a user. */
public enum InviteType {
    Unspecified,
    All,
    ContactInvitation,
    RecentUpdatePersonalMessage,
    RecentUpdateAvatar,
    RecentUpdateDisplayName,
    NowPlaying;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static InviteType fromString(String name) {
        for (InviteType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
