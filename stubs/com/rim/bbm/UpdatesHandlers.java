/*
 * Stand-in for the messaging core service, continued: the updates feed's requests. Channel posts
 * ("channelUpdate", by postId) come as the network would bring them (deliver); the app marks them
 * seen, hyped or asks for fresh copies, and removes or blocks updates with the list requests.
 */
package com.rim.bbm;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdatesHandlers {
    private UpdatesHandlers() {
    }

    static void install(final BbmCore core) {
        core.key("channelUpdate", "postId");
        core.key("app", "appId");
        core.key("appDetails", "appId");
        core.on("channelPostsSeen", data -> {
            JSONArray ids = data.getJSONArray("postIds");
            for (int i = 0; i < ids.length(); i++) {
                core.change("channelUpdate", new JSONObject().put("postId", ids.getString(i)).put("read", true));
            }
        });
        core.on("channelPostHype", data -> {
            JSONObject post = core.get("channelUpdate", data.getString("postId"));
            if (post != null) {
                int hypes = Integer.parseInt(post.optString("hypeCount", "0")) + (data.getBoolean("hyped") ? 1 : -1);
                core.change("channelUpdate", new JSONObject().put("postId", data.getString("postId"))
                        .put("hyped", data.getBoolean("hyped")).put("hypeCount", Integer.toString(Math.max(0, hypes))));
            }
        });
        // The copies the core holds are the fresh ones: they are sent again, stamped now, and
        // the "recentChannelPosts" change says the batch is done.
        core.on("requestRecentChannelPosts", data -> {
            JSONArray posts = data.getJSONArray("posts");
            JSONArray fresh = new JSONArray();
            for (int i = 0; i < posts.length(); i++) {
                String id = posts.getJSONObject(i).getString("postId");
                if (core.get("channelUpdate", id) != null) {
                    fresh.put(core.change("channelUpdate", new JSONObject().put("postId", id).put("lastUpdated", Long.toString(System.currentTimeMillis()))));
                }
            }
            core.answer("listChange", new JSONObject().put("type", "recentChannelPosts").put("elements", fresh));
        });
    }
}
