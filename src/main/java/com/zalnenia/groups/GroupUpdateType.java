package com.zalnenia.groups;

/** The kind of a group update (AppGroup.type). */
public enum GroupUpdateType {
    CalendarEventNew,
    CalendarEventChange,
    ListItemNew,
    ListItemChange,
    ListItemCompleted,
    ListItemDeleted,
    ListCommentPost,
    PicturePost,
    PictureCaptionChange,
    PictureCommentPost,
    SomebodyNewJoinsTheGroup
}
