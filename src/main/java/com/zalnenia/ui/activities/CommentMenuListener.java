/*
 * Receives selections from the single-entry comment menu built by CommentMenuTask, which installs
 * it as the menu's listener; after handling a selection it closes the sliding menu so the content
 * view shows again.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.Toaster;

final class CommentMenuListener implements OverflowListener {
    final GroupPictureCommentsActivity activity;

    CommentMenuListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(SlidingMenuItem item, int id) {
        // Only option 0 acts: it calls copyTextToClipboard and then toasts "comment copied". The call below
        // runs for every id.
        switch (id) {
            case 0:
                GroupPictureCommentsActivity.copyTextToClipboard(this.activity);
                Toaster.show(this.activity, this.activity.getString(R.string.comment_copied));
                break;
            default:
                break;
        }
        // Closing here happens whether or not an option acted, so the menu does not stay open
        // after a selection.
        this.activity.helper.slidingMenu.showContent(true);
    }
}
