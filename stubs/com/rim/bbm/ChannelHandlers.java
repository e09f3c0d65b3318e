/*
 * Stand-in for the messaging core service, continued: the channel screens' requests. Channels
 * ("channel", by uri), their posts ("channelUpdate", by postId) and their chats ("conversation"
 * with isChannel and channelId) come as the network would bring them (deliver). The app comments on
 * a post or replies to a comment ("channelComment", keyed by channel/post/comment as
 * ChannelKeys.commentKey joins them), invites contacts ("channelInvite", one per channel and
 * user) and creates channels of its own.
 */
package com.rim.bbm;

import org.json.JSONObject;

final class ChannelHandlers {
    private ChannelHandlers() {
    }

    static void install(final BbmCore core) {
        core.key("channelComment", "key");
        core.key("channelInvite", "channelUri", "userUri");
        // A comment's id is its parent's id (the post's id for a comment on the post) and one
        // more space-separated part; ids grow, so sorted ids put replies under their comment.
        core.on("channelCommentAdd", data -> {
            String channelUri = data.getString("channelUri");
            String postId = data.getString("postId");
            String parent = data.optString("parentCommentId", postId);
            String commentId = (parent.isEmpty() ? postId : parent) + " " + core.newId();
            JSONObject channel = core.get("channel", channelUri);
            JSONObject user = core.get("user", core.localUri());
            core.add("channelComment", new JSONObject().put("key", channelUri + "/" + postId + "/" + commentId)
                    .put("channelUri", channelUri).put("postId", postId).put("commentId", commentId)
                    .put("userUri", core.localUri()).put("userName", user == null ? "" : user.optString("displayName"))
                    .put("isOwnerComment", channel != null && channel.optBoolean("owned"))
                    .put("text", data.getString("text")).put("timestamp", Long.toString(System.currentTimeMillis())));
            JSONObject post = core.get("channelUpdate", postId);
            if (post != null) {
                core.change("channelUpdate", new JSONObject().put("postId", postId)
                        .put("commentCount", Integer.toString(Integer.parseInt(post.optString("commentCount", "0")) + 1)));
            }
        });
        // A channel of the user's own, with the picture file chosen as its avatar.
        core.on("channelCreate", data -> {
            String path = data.optString("avatarPath");
            core.add("channel", new JSONObject().put("uri", "bbmpim://channel/" + core.newId())
                    .put("name", data.getString("name")).put("title", data.getString("name"))
                    .put("description", data.optString("description")).put("owned", true).put("subscribed", true)
                    .put("allowsInvite", true).put("hasAvatar", !path.isEmpty()).put("avatarUrl", path));
        });
    }
}
