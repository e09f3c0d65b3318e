package com.zalnenia.util;

/**
 * The key of a channel comment in the store: channel, post and comment joined by "/".
 */
public final class ChannelKeys {
    private ChannelKeys() {
    }

    public static String commentKey(String channelUri, String postUri, String commentId) {
        return channelUri + "/" + postUri + "/" + commentId;
    }
}
