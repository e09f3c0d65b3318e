package com.zalnenia.ui.activities;

/** Where a channel avatar comes from. */
enum SourceType {
    PICTURE
}
