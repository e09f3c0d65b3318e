/*
 * Logs a tap on the comments screen's root view and hides the emoticon panel, as a tap on a
 * comment row does.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class RootClickListener implements View.OnClickListener {
    final GroupPictureCommentsActivity activity;

    RootClickListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Logger.userAction("rootView Clicked", GroupPictureCommentsActivity.class);
        this.activity.emoticonPanel.hide();
    }
}
