package com.zalnenia.ui.activities;

import com.zalnenia.groups.GroupList;
import com.zalnenia.observable.AbstractSystemNotification;

/** Shows the name of the list in the title. */
final class CommentObserver extends AbstractSystemNotification {
    private final GroupListsCommentActivity activity;

    CommentObserver(GroupListsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void update() {
        for (GroupList list : activity.chatService.getLists(activity.groupUri).get()) {
            if (list.uri.equals(activity.listUri)) {
                activity.actionBarTitle.setText(list.name);
            }
        }
    }
}
