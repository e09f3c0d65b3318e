package com.zalnenia.util;

/** The availability of the updates and promotion service for this user. */
public enum ServiceStatus {
    STATUS_ENABLED,
    STATUS_DISABLED,
    STATUS_NOT_ALLOWED
}
