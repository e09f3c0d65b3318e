package com.zalnenia.data;

/** Where getUpdates puts the default category among the contact categories. */
public enum CategoryOrder {
    DEFAULT_ON_TOP,
    DEFAULT_ON_BOTTOM
}
