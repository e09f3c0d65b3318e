package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a comment closes the emoticon panel. */
final class CommentItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupListsCommentActivity activity;

    CommentItemClickListener(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.emoticonPanel.hide();
    }
}
