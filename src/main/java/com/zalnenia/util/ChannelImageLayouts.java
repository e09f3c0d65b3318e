package com.zalnenia.util;

import java.util.List;

import org.json.JSONObject;

/**
 * Builds the ImageLayout of a shared channel post from its image variants.
 */
public final class ChannelImageLayouts {
    private ChannelImageLayouts() {
    }

    /** The largest variant, which the bubble scales down to fit. */
    public static ImageLayout create(List<JSONObject> images, String channelUri, String postId) {
        ImageLoader variant = ImageLoader.pick(images, Integer.MAX_VALUE);
        return new ImageLayout(variant.uri, variant.width, variant.height);
    }
}
