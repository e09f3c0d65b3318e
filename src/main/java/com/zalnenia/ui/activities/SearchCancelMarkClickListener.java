/*
 * Handles a tap on the search cancel mark the same way as the cancel button: it logs the tap,
 * empties the search text and hides the soft keyboard.
 */
package com.zalnenia.ui.activities;

import android.view.View;

import com.zalnenia.Logger;
import com.zalnenia.util.Toaster;

final class SearchCancelMarkClickListener implements View.OnClickListener {

    final SelectContactActivity activity;

    SearchCancelMarkClickListener(final SelectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        Logger.info("mSearchCancelMark Clicked", SelectContactActivity.class);
        activity.searchEditText.setText("");
        Toaster.hideKeyboard(activity, true);
    }
}
