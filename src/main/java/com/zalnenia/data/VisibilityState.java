package com.zalnenia.data;

/** Whether the app is visible to the user; sent with createVisibilityChange. */
public enum VisibilityState {
    Visible
}
