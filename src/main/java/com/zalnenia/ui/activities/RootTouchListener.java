package com.zalnenia.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import com.zalnenia.util.Toaster;

/** A touch on the chat hides the keyboard and the emoticon panel; the touch goes on. */
final class RootTouchListener implements View.OnTouchListener {
    private final GroupConversationActivity activity;

    RootTouchListener(GroupConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Toaster.hideKeyboard(activity, false);
        activity.emoticonInputPanel.hideLowerPanel();
        return false;
    }
}
