package com.zalnenia.data;

import java.util.List;

import org.json.JSONObject;

/** Asks for fresh copies of channel posts ({channelUri, postId} each); the core answers a "recentChannelPosts" list change. */
public class RecentChannelPostsRequest extends ConversationRequest {
    public RecentChannelPostsRequest(List<JSONObject> posts) {
        super("requestRecentChannelPosts");
        put("posts", posts);
    }
}
