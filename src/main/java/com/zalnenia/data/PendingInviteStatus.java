package com.zalnenia.data;

/** PendingInvite.status. */
public enum PendingInviteStatus {
    Unspecified,
    Pending,
    Accepted,
    Declined;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static PendingInviteStatus fromString(String name) {
        for (PendingInviteStatus value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
