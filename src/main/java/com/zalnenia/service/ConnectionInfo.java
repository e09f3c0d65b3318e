package com.zalnenia.service;

/** A snapshot of the connection to the core. */
public class ConnectionInfo {
    public final ConnectionState state;

    public ConnectionInfo(ConnectionState state) {
        this.state = state;
    }
}
