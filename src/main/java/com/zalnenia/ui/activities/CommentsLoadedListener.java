package com.zalnenia.ui.activities;

/** Fills the menu of the picture before it opens. */
final class CommentsLoadedListener implements com.slidingmenu.lib.SlidingMenu.OnOpenListener {
    private final GroupPictureCommentsActivity activity;

    CommentsLoadedListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        if (activity.picture != null) {
            GroupPictureCommentsActivity.prepareOverflowMenu(activity, activity.overflowMenu);
        }
    }
}
