package com.zalnenia.data;

/** Message2.messageState. */
public enum MessageState {
    Unspecified,
    /** Sent or received as it should be (a timed message has no state: Unspecified). */
    Normal,
    Failed,
    Recalled;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static MessageState fromString(String name) {
        for (MessageState value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
