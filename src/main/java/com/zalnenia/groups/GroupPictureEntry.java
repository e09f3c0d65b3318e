package com.zalnenia.groups;

/** One comment on a group picture (list "groupPictureComment"). */
public class GroupPictureEntry extends GroupEntity {
    public String id = "";
    public String pictureUri = "";
    public String authorUri = "";
    public String text = "";
    /** In seconds. */
    public long timestamp = 0L;

    @Override
    public String getId() {
        return id;
    }
}
