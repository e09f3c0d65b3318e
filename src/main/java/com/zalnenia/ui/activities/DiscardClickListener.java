package com.zalnenia.ui.activities;

import android.view.View;

/** "Discard" in the discard dialog: closes without saving. */
final class DiscardClickListener implements View.OnClickListener {
    private final GroupEventDetailsActivity activity;

    DiscardClickListener(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
