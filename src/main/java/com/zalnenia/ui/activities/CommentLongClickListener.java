/*
 * Handles a long press on a comment row: it marks the row as selected and checked, looks up the
 * comment author's group contact, and starts a CommentMenuTask that fills and opens the comment's
 * overflow menu once the author's details load.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupPictureEntry;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupPictureCommentsActivity activity;

    CommentLongClickListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.userAction("comment long click", GroupPictureCommentsActivity.class);
        // Transcript mode goes off, so the list does not jump to the bottom while a comment is
        // selected.
        this.activity.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // selectedPosition and the checked row stay set after the press; CommentMenuTask reads the
        // same position to fetch the comment text.
        this.activity.selectedPosition = position;
        this.activity.commentList.setItemChecked(position, true);
        GroupContact details = Alaska.getGroupManager().getContact(((GroupPictureEntry) this.activity.commentAdapter.getItem(position)).authorUri);
        this.activity.commentMenuTask = new CommentMenuTask(this, details, Alaska.getBbmdsModel(), details, position);
        this.activity.commentMenuTask.start();
        // True consumes the long press.
        return true;
    }
}
