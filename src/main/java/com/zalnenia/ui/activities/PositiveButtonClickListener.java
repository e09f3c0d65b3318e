/*
 * Saves the event being edited when the header's positive button is tapped, through the activity's
 * static saveEvent.
 */
package com.zalnenia.ui.activities;

import android.view.View;

/** The header's save. */
final class PositiveButtonClickListener implements View.OnClickListener {
    private final GroupEventDetailsActivity activity;

    PositiveButtonClickListener(GroupEventDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GroupEventDetailsActivity.saveEvent(activity);
    }
}
