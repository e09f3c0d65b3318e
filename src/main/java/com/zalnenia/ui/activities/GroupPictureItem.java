package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupPicture;

/** One cell of the group picture grid: a picture in a section. */
public final class GroupPictureItem {
    public final GroupPictureMode mode;
    public final GroupPicture picture;

    public GroupPictureItem(GroupPictureMode mode, GroupPicture picture) {
        this.mode = mode;
        this.picture = picture;
    }
}
