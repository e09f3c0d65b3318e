/*
 * The click only dismisses the confirm dialog, so the user returns to the event form with
 * everything typed still in place.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import com.zalnenia.ui.dialog.ConfirmDialog;

/** "Keep editing" in the discard dialog. */
final class EditClickListener implements View.OnClickListener {
    private final GroupEventDetailsActivity activity;
    private final ConfirmDialog dialog;

    EditClickListener(GroupEventDetailsActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
