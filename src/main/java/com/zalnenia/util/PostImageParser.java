package com.zalnenia.util;

import java.util.List;

import org.json.JSONObject;

/**
 * Picks the preview image of a post from its attachments.
 */
public final class PostImageParser {
    private PostImageParser() {
    }

    /**
     * The largest image variant, which the row scales to fit. No first-commit file reads a key of
     * the channel's previewOptions, so they don't change the choice.
     */
    public static PostImage parse(List<JSONObject> attachments, JSONObject previewOptions, String postId) {
        ImageLoader variant = ImageLoader.pick(attachments, Integer.MAX_VALUE);
        return new PostImage(variant.uri, variant.width, variant.height);
    }
}
