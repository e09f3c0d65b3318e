/*
 * Clears the contact search text and hides the soft keyboard when the search cancel button is
 * tapped, logging the click first.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.util.Toaster;

final class SearchCancelClickListener implements View.OnClickListener {

    final SelectContactActivity activity;

    SearchCancelClickListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mSearchCancel Clicked", SelectContactActivity.class);
        activity.searchEditText.setText("");
        Toaster.hideKeyboard(activity, true);
    }
}
