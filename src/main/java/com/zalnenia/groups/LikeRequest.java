package com.zalnenia.groups;

/** Likes a group picture; the message is posted as the liker's comment. */
public class LikeRequest extends GroupJsonBuilder {
    public LikeRequest(String pictureUri) {
        super("pictureLike");
        put("pictureUri", pictureUri);
    }

    public LikeRequest withMessage(String message) {
        put("message", message);
        return this;
    }
}
