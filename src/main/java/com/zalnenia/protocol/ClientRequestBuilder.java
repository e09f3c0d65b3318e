package com.zalnenia.protocol;

import com.zalnenia.groups.GroupJsonBuilder;

/** Builds the request sent when the chats tab opens: the groups with their latest activity. */
public class ClientRequestBuilder {
    public GroupJsonBuilder build() {
        return GroupJsonBuilder.requestList("group", "");
    }
}
