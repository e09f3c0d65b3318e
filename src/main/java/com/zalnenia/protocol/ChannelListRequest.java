/*
 * Builds a channelList request whose parts array names the lists wanted. Each with method appends
 * one list name and returns the same builder, so the calls chain.
 */
package com.zalnenia.protocol;

import com.zalnenia.groups.GroupJsonBuilder;

import org.json.JSONArray;

/** Asks for the channel lists named: channels, subscriptions, invites, posts. */
public class ChannelListRequest extends GroupJsonBuilder {
    private final JSONArray parts = new JSONArray();

    public ChannelListRequest() {
        super("channelList");
        put("parts", parts);
    }

    /**
     * Appends without checking for duplicates, so calling withPosts twice lists channelPost twice.
     */
    private ChannelListRequest with(String list) {
        parts.put(list);
        return this;
    }

    public ChannelListRequest withChannels() {
        return with("channel");
    }

    public ChannelListRequest withSubscriptions() {
        return with("channelSubscription");
    }

    public ChannelListRequest withInvites() {
        return with("channelInvite");
    }

    public ChannelListRequest withPosts() {
        return with("channelPost");
    }
}
