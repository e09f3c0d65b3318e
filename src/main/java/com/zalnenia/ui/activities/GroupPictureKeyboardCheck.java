/*
 * Precondition that always passes; as a side effect it schedules KeyboardShowRunnable on the
 * activity's handler 200 ms later when settings ask for the keyboard to show.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.Alaska;
import com.zalnenia.observable.Precondition;

final class GroupPictureKeyboardCheck implements Precondition {
    final GroupPictureCommentsActivity activity;

    GroupPictureKeyboardCheck(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean check() {
        if (Alaska.getSettings().shouldShowKeyboard()) {
            this.activity.handler.postDelayed(new KeyboardShowRunnable(this), 200L);
        }
        return true;
    }
}
