package com.zalnenia.ui.activities;

import android.content.Intent;
import com.zalnenia.ui.FooterListener;

/** The list comments footer: view the lists, post the comment, back. */
final class CommentFooterListener extends FooterListener {
    private final GroupListsCommentActivity activity;

    CommentFooterListener(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            activity.startActivity(new Intent(activity, GroupListsActivity.class).putExtra("groupUri", activity.groupUri));
        } else if (position == 1) {
            GroupListsCommentActivity.sendComment(activity);
        }
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
