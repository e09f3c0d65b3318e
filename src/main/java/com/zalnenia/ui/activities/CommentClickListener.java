/*
 * Logs a tap on any comment row and hides the comments activity's emoticon panel; the row's
 * position and id are not used, so every row behaves alike.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.Logger;

final class CommentClickListener implements AdapterView.OnItemClickListener {
    final GroupPictureCommentsActivity activity;

    CommentClickListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.userAction("comment click", GroupPictureCommentsActivity.class);
        this.activity.emoticonPanel.hide();
    }
}
