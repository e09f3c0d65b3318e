package com.zalnenia.ui;

/**
 * What sits under the message input: nothing, the soft keyboard, or the emoticon or sticker grid.
 */
public enum LowerPanelMode {
    None,
    Keyboard,
    Emoticons,
    Stickers
}
