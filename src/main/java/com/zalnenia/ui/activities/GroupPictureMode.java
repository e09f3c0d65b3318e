package com.zalnenia.ui.activities;

/** The sections of the group picture grid. */
public enum GroupPictureMode {
    /** Pictures with new comments. */
    RecentPictures,
    AllPictures
}
