package com.zalnenia.bbid;

/** The state of the account login on the device, from the sign-in service. */
public enum AuthState {
    /** Not checked yet. */
    UNKNOWN,
    /** A check is running. */
    PENDING,
    /** An account is on the device but is not signed in. */
    NOT_AUTHORIZED,
    /** No account on the device. */
    NO_USER_ACCOUNT,
    AUTHORIZED
}
