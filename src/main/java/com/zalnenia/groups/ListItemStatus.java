package com.zalnenia.groups;

/** The state of a group list item. */
public enum ListItemStatus {
    Pending,
    Completed
}
