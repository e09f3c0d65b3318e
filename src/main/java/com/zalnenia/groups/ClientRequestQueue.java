package com.zalnenia.groups;

/** Sends requests to the groups service; the group manager is one. */
public interface ClientRequestQueue {
    void send(GroupJsonBuilder request);
}
