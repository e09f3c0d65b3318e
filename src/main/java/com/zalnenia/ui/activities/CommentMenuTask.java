/*
 * Builds and opens the overflow menu for one long-pressed comment. CommentLongClickListener
 * creates it with the author's group contact and the row position; when onCommentsLoaded delivers
 * the author's contact lookup, the task stores the author's display name and the comment text on
 * the activity, fills the menu with one copy entry under a header, and routes selections to a new
 * CommentMenuListener.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupPictureEntry;
import com.zalnenia.ui.chatlist.OverflowMenu;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.tasks.ImageTask;

import java.util.ArrayList;
import java.util.List;

final class CommentMenuTask extends ImageTask {
    final CommentLongClickListener parent;
    final GroupContact comment;
    final int position;

    CommentMenuTask(CommentLongClickListener commentLongClickListener, GroupContact details,
                    BbmdsModel model, GroupContact comment, int position) {
        super(details, model);
        this.parent = commentLongClickListener;
        this.comment = comment;
        this.position = position;
    }

    @Override
    protected final void onCommentsLoaded(com.google.common.base.Optional<Contact2> contacts) {
        this.parent.activity.selectedCommentAuthor = UserNames.getDisplayName(contacts, comment);
        // copyText set here is what option 0 of CommentMenuListener later copies to the clipboard.
        this.parent.activity.copyText = ((GroupPictureEntry) this.parent.activity.commentAdapter.getItem(this.position)).text;
        // The header shows the author's display name above the comment text.
        SlidingMenuItem itemProperties = new SlidingMenuItem(null, this.parent.activity.selectedCommentAuthor, this.parent.activity.copyText);
        GroupPictureCommentsActivity commentsActivity = this.parent.activity;
        OverflowMenu menu = this.parent.activity.overflowMenu;

        List<SlidingMenuItem> menuItems = new ArrayList();
        menuItems.add(new SlidingMenuItem(Integer.valueOf(R.drawable.ic_overflow_copy_chat),
                commentsActivity.getString(R.string.group_picture_copy_comment), null));
        menu.setItems(menuItems, null, null);
        menu.setHeader(itemProperties);
        // Replacing the listener sends selections to CommentMenuListener rather than to any
        // listener set on the menu before.
        menu.listener = new CommentMenuListener(commentsActivity);
        // Opened as it is: the picture menu's provider would fill it again.
        this.parent.activity.helper.slidingMenu.showSecondaryMenu();
    }
}
