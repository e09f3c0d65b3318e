package com.zalnenia.ui.activities;

import android.view.View;

/** The header's cancel: the picture is not shared. */
final class PictureShareCancelListener implements View.OnClickListener {
    private final GroupPictureShareActivity activity;

    PictureShareCancelListener(GroupPictureShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
