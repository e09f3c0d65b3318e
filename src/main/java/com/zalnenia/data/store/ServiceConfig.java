package com.zalnenia.data.store;

/** Settings of one service a store talks to: its name, used in the store's log lines. */
public class ServiceConfig {
    public final String name;

    public ServiceConfig(String name) {
        this.name = name;
    }
}
