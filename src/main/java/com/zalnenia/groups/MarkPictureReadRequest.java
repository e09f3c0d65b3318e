package com.zalnenia.groups;

/** Marks the comments of a group picture read. */
public class MarkPictureReadRequest extends GroupJsonBuilder {
    public MarkPictureReadRequest(String pictureUri) {
        super("pictureRead");
        put("pictureUri", pictureUri);
    }
}
