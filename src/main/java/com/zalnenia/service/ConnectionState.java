package com.zalnenia.service;

/** The state of the connection to the core. */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
