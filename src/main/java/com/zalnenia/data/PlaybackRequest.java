package com.zalnenia.data;

/** Tells the core whether music is playing. */
public class PlaybackRequest extends ConversationRequest {
    public PlaybackRequest(PlaybackState state) {
        super("musicPlayback");
        put("state", state.name());
    }
}
