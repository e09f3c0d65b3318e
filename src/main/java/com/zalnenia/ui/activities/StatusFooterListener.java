/*
 * Handles the status screen's footer. Position 0 shows the new-status box, empties it and focuses
 * it, other positions do nothing, and closing the footer finishes the activity.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.ui.FooterListener;

/** Footer: "add new" opens the new-status box; back closes the screen. */
final class StatusFooterListener extends FooterListener {
    final ChangeStatusActivity activity;

    StatusFooterListener(ChangeStatusActivity changeStatusActivity) {
        this.activity = changeStatusActivity;
    }

    @Override
    public final void onItemClicked(int position) {
        if (position == 0) {
            this.activity.newContainer.setVisibility(View.VISIBLE);
            this.activity.editText.setText("");
            // Taking focus sets off StatusFocusListener, which shows the keyboard for the box.
            this.activity.editText.requestFocus();
        }
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }
}
