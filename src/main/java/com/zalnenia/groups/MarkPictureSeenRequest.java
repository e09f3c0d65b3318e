package com.zalnenia.groups;

/** Marks a group picture seen. */
public class MarkPictureSeenRequest extends GroupJsonBuilder {
    public MarkPictureSeenRequest(String pictureUri) {
        super("pictureSeen");
        put("pictureUri", pictureUri);
    }
}
