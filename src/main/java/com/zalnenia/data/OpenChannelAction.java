package com.zalnenia.data;

/** Tells the core that the user opened a channel. */
public class OpenChannelAction extends ConversationRequest {
    public OpenChannelAction(String channelUri) {
        super("channelOpened");
        put("channelUri", channelUri);
    }
}
