/*
 * Builds a "nowPlaying" request that carries the content id, start time and event text exactly as
 * they are passed.
 */
package com.zalnenia.data;

/** Publishes a now-playing track event. */
public class NowPlayingRequest extends ConversationRequest {
    public NowPlayingRequest(String contentId, long startTime, String event) {
        super("nowPlaying");
        put("contentId", contentId);
        put("startTime", startTime);
        put("event", event);
    }
}
