package com.zalnenia.groups;

/** Takes back the user's like of a group picture. */
public class UnlikeRequest extends GroupJsonBuilder {
    public UnlikeRequest(String pictureUri) {
        super("pictureUnlike");
        put("pictureUri", pictureUri);
    }
}
