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
        // Logs the user action before running the secondary menu's bottom item (delete).
        Logger.userAction("SecondarySlideMenu bottom Item Clicked", GroupPictureCommentsActivity.class);
        new DeletePictureTask(this.activity).activate();
    }
}
