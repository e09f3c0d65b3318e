package com.zalnenia.ui.activities;

import android.view.View;

/** The header's Done: adds any text in the new-status box, then closes the screen. */
final class StatusSaveClickListener implements View.OnClickListener {
    final ChangeStatusActivity activity;

    StatusSaveClickListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final void onClick(View v) {
        ChangeStatusActivity.submitStatusAndClose(this.activity);
        this.activity.finish();
    }
}
