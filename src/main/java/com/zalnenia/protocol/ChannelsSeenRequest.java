package com.zalnenia.protocol;

import com.zalnenia.groups.GroupJsonBuilder;

/** Reports the channel updates as seen. */
public class ChannelsSeenRequest extends GroupJsonBuilder {
    public ChannelsSeenRequest() {
        super("channelsSeen");
    }
}
