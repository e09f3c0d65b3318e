package com.zalnenia.groups;

/** A picture shared in a group (list "groupPicture"). */
public class GroupPicture extends GroupEntity {
    public String uri = "";
    public String groupUri = "";
    public String authorUri = "";
    public String caption = "";
    public String imagePath = "";
    public String thumbnailPath = "";
    /** In seconds. */
    public long timestamp = 0L;
    public boolean liked = false;
    /** Not seen yet by the user. */
    public boolean isNew = false;
    /** Has comments the user has not read. */
    public boolean hasNewComments = false;

    @Override
    public String getId() {
        return uri;
    }
}
