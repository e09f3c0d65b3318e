package com.zalnenia.data;

/** KeyVerification.state: the progress of a key exchange. */
public enum KeyVerificationState {
    Unspecified,
    Initiated,
    Authenticate,
    Progressing,
    Success,
    FailedAuthError,
    FailedCancelled,
    FailedCancelledLocal,
    FailedCancelledRemote,
    FailedTimedOut;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static KeyVerificationState fromString(String name) {
        for (KeyVerificationState value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
