/*
 * Cancels the contact picker by logging the click, hiding the soft keyboard, setting
 * RESULT_CANCELED and finishing, so the caller receives no selection.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.util.Toaster;

final class SelectContactNegativeListener implements View.OnClickListener {

    final SelectContactActivity activity;

    SelectContactNegativeListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mHeaderActionBar NegativeButton Clicked",
                SelectContactActivity.class);
        Toaster.hideKeyboard(activity, true);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
