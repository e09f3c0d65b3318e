package com.zalnenia.util;

/**
 * The kind of an updates-feed row.
 */
public enum FeedItemType {
    CONTACT,
    GROUP,
    CHANNEL,
    SPONSOREDPOST,
    CHANNELPROMOTION,
    CHANNELPROMOTIONALL
}
