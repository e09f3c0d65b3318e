/*
 * Footer listener that overrides only close, finishing the given activity; item clicks are left to
 * the FooterListener base.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.ui.FooterListener;

/** The footer's back closes the screen. */
final class ChatFooterListener extends FooterListener {
    final BaseActivity activity;

    ChatFooterListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
