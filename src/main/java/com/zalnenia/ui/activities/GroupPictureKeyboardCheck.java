package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.monitor.KeyboardCheck;

final class GroupPictureKeyboardCheck implements KeyboardCheck {
    final GroupPictureCommentsActivity activity;

    GroupPictureKeyboardCheck(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowKeyboardRequested() {
        if (Alaska.getSettings().shouldShowKeyboard()) {
            // The keyboard appears 200 ms later, and only if the setting allows it. The request is
            // reported as handled either way.
            this.activity.handler.postDelayed(new KeyboardShowRunnable(this), 200L);
        }
        return true;
    }
}
