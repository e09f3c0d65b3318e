package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;

final class GroupPictureBottomClickListener implements View.OnClickListener {
    final GroupPictureCommentsActivity activity;

    GroupPictureBottomClickListener(GroupPictureCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logs the user action before passing the click to the secondary menu's bottom item.
        Logger.userAction("SecondarySlideMenu bottom Item Clicked", GroupPictureCommentsActivity.class);
        this.activity.secondaryMenu.onBottomItemClicked();
    }
}
