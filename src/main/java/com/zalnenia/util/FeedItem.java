package com.zalnenia.util;

import com.zalnenia.ads.Ad;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.groups.AppGroup;

/**
 * One row of the updates feed: a contact update, a group update, a channel update or a
 * promotion. timestamp 0 means no valid time.
 */
public class FeedItem {
    public final FeedItemType type;
    public final Object data;
    public final long timestamp;
    public final String groupUri;

    /** The promotion placeholder. */
    public FeedItem() {
        this(FeedItemType.CHANNELPROMOTION, null, 0L, null);
    }

    /** The "all promotions" row, dated three days back. */
    public FeedItem(long threeDaysStamp) {
        this(FeedItemType.CHANNELPROMOTIONALL, null, threeDaysStamp, null);
    }

    public FeedItem(Contact update) {
        this(FeedItemType.CONTACT, update, update.timestamp, null);
    }

    /** A channel post, dated by its time (sent in ms, kept in seconds as the other rows' times). */
    public FeedItem(ChannelPost post) {
        this(FeedItemType.CHANNEL, post, post.timestamp.isEmpty() ? 0L : Long.parseLong(post.timestamp) / 1000, null);
    }

    /** A sponsored post, placed by its ordering index (0 while it has none). */
    public FeedItem(Ad post) {
        this(FeedItemType.SPONSOREDPOST, post, post.position.optLong("orderingIndex", 0L), null);
    }

    public FeedItem(AppGroup update, String groupUri) {
        this(FeedItemType.GROUP, update, update.timestamp, groupUri);
    }

    private FeedItem(FeedItemType type, Object data, long timestamp, String groupUri) {
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
        this.groupUri = groupUri;
    }

    /** The channel or contact the row is about, or the group's uri. */
    public String getUri() {
        switch (type) {
            case CONTACT:
                return ((Contact) data).userUri;
            case CHANNEL:
                return ((ChannelPost) data).channelUri;
            default:
                return groupUri;
        }
    }

    /** A stable id of the row. */
    public Object getKey() {
        switch (type) {
            case CONTACT:
                return "contact:" + ((Contact) data).id;
            case CHANNEL:
                return "channel:" + ((ChannelPost) data).getId();
            case SPONSOREDPOST:
                return "ad:" + ((Ad) data).id;
            case GROUP:
                return "group:" + ((AppGroup) data).id;
            default:
                return type.name() + ":" + timestamp;
        }
    }
}
