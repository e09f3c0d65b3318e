package com.zalnenia.groups;

/** Adds a comment to a group picture. */
public class AddCommentRequest extends GroupJsonBuilder {
    public AddCommentRequest(String text, String pictureUri) {
        super("pictureComment");
        put("pictureUri", pictureUri).put("text", text);
    }
}
