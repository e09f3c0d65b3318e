package com.zalnenia.ui.activities;

/** One row of the avatar source list. */
final class SourceItem {
    final String label;
    final SourceType type;

    SourceItem(SetChannelAvatarActivity activity, String label, SourceType type) {
        this.label = label;
        this.type = type;
    }
}
